/*
 * Abstract base for a manager of dialogs stored by string key, with hooks for lifecycle events;
 * create always returns a DialogManagerImpl.
 */
package unnamed;

import android.app.Dialog;

import java.util.Map;

public abstract class DialogManager {

    /**
     * Each construction reads the count stored under KeySource's key; when it is zero, CountStore
     * is wiped and that key is set to 1, so later constructions with the same key skip the reset.
     */
    public DialogManager() {
        String key = KeySource.getKey();
        int cnt = CountStore.getCount(key);
        if (cnt == 0) {
            CountStore.clear();
            CountStore.setCount(key, 1);
        }

    }

    public static DialogManager create() {
        return new DialogManagerImpl();
    }

    public abstract void showDialog(String key, Dialog dialog);

    public abstract void dismissAll();

    public abstract void clear();

    public abstract boolean isShowing();

    public abstract Map<String, Dialog> getDialogs();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();
}
