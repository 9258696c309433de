/*
 * A map from key to dialog backs every method. showDialog adds and shows, the lifecycle methods
 * walk the values in insertion order, and clear empties the map.
 */
package unnamed;

import android.app.Dialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the shown dialogs by key: a new dialog replaces the one under its key. Pausing hides
 * them, resuming shows them again, stopping dismisses them and destroying forgets them.
 */
public class DialogManagerImpl extends DialogManager {
    private final Map<String, Dialog> dialogs = new LinkedHashMap<>();

    @Override
    public void showDialog(String key, Dialog dialog) {
        // The replaced dialog is dismissed only if it is a different object, so showing the same
        // dialog again just calls show.
        Dialog old = dialogs.put(key, dialog);
        if (old != null && old != dialog) {
            old.dismiss();
        }
        dialog.show();
    }

    @Override
    public void dismissAll() {
        // Dialogs stay in the map after dismissing, so onResume shows them again.
        for (Dialog dialog : dialogs.values()) {
            dialog.dismiss();
        }
    }

    @Override
    public void clear() {
        dismissAll();
        dialogs.clear();
    }

    @Override
    public boolean isShowing() {
        for (Dialog dialog : dialogs.values()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, Dialog> getDialogs() {
        // Returns the live map, so changes made through it change this manager.
        return dialogs;
    }

    @Override
    public void onResume() {
        for (Dialog dialog : dialogs.values()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        for (Dialog dialog : dialogs.values()) {
            dialog.hide();
        }
    }

    @Override
    public void onStop() {
        dismissAll();
    }

    @Override
    public void onDestroy() {
        clear();
    }
}
