/*
 * run checks the signed-in uid, resets tips when the manager reports a uid change, and gates sends
 * by the manager's heartbeat interval in elapsed real time before handing played seconds to the
 * manager. The manager reports back through TipListener, which moves every dialog and toast onto
 * the main thread. The first dialog creates the shared DialogManager, and each shown dialog makes
 * the activity monitor follow the current foreground activity with it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One tick of the heartbeat: refreshes the user and, once the server's interval has passed since
 * the last send, sends the seconds played since then. A new user starts with the flags and tips
 * reset; nobody signed in clears the session and sends nothing. The answers' tips show on the
 * foreground activity, through a DialogManager that follows that activity.
 */
public class HeartbeatTask implements Runnable {
    public final HeartbeatManager manager;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Created by the first tip that finds a live activity, and touched only inside main-thread
     * posts.
     */
    private DialogManager dialogs;
    /**
     * Elapsed real time of the last send; it is null until then, so the first tick with a uid
     * sends at once.
     */
    private Long lastSent;

    public HeartbeatTask(Context context) {
        this.context = context;
        manager = new HeartbeatManager(new TipListener());
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(OperateSession.getInstance().getUserInfo().getUid())) {
            manager.clearSession();
            return;
        }
        if (manager.refreshUid()) {
            manager.resetFlags();
            manager.listener.clearAll();
        }
        long now = SystemClock.elapsedRealtime();
        // Example: an interval of 30 gives 30000 ms, so after a send at 100000 a tick at 120000
        // waits and one at 130000 sends.
        if (lastSent != null && now - lastSent < manager.heartbeatInterval * 1000L) {
            return;
        }
        // Set before sending, so the next send waits a full interval however this one ends.
        lastSent = now;
        manager.sendHeartbeat(GameWatcher.takePlayedSeconds());
    }

    private class TipListener implements HeartbeatListener {

        private void show(final String key, final String title, final String message) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Looked up when the post runs; if the activity fails the alive check, the tip
                    // is dropped rather than queued.
                    Activity activity = OperateSession.getInstance().getMonitor().getForegroundActivity();
                    if (!ActivityChecks.isAlive(activity)) {
                        return;
                    }
                    if (dialogs == null) {
                        dialogs = DialogManager.create();
                    }
                    Dialog dialog = new AlertDialog.Builder(activity).setTitle(title)
                            .setMessage(message).setCancelable(false).create();
                    dialogs.showDialog(key, dialog);
                    // Rebinds the monitor after each dialog, so this activity's pause, resume and
                    // destroy reach the shared manager.
                    OperateSession.getInstance().getMonitor().follow(activity, dialogs);
                }
            });
        }

        private void onDialogs(final boolean forget) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // true clears and forgets every dialog; false only re-shows the hidden ones.
                    if (dialogs != null && forget) {
                        dialogs.clear();
                    } else if (dialogs != null) {
                        dialogs.onResume();
                    }
                }
            });
        }

        @Override
        public void clearAll() {
            onDialogs(true);
        }

        @Override
        public void reset() {
            onDialogs(true);
        }

        @Override
        public void refresh() {
            onDialogs(false);
        }

        @Override
        public void showNoGame(PendingTip tip) {
            show("no_game", tip.title, tip.content);
        }

        @Override
        public void showNoGameByCode(String message, int code) {
            // Example: message "Closed" with code 204 shows "Closed (204)" with no title.
            show("no_game", null, message + " (" + code + ")");
        }

        @Override
        public void showCountdown(String tip, String text, int seconds) {
            // Example: text "%d s left" and 10 give "10 s left".
            show("countdown", tip, String.format(text, seconds));
        }

        @Override
        public void showCount(final int count) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the task's context, so the toast needs no foreground activity.
                    Toast.makeText(context, context.getString(ResourceLookup.stringId(
                            "m4399_ope_heartbeat_count"), count), Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void showPending(PendingTip tip) {
            show("pending", tip.title, tip.content);
        }
    }
}
