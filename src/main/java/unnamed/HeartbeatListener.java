/*
 * HeartbeatTask's TipListener implements these, posting each call to the main thread, where tips
 * show as dialogs or a toast.
 */
package unnamed;

/**
 * Shows what the heartbeat answers ask for.
 */
public interface HeartbeatListener {
    void clearAll();

    void reset();

    void refresh();

    void showNoGame(PendingTip tip);

    void showNoGameByCode(String message, int code);

    void showCountdown(String tip, String text, int seconds);

    void showCount(int count);

    void showPending(PendingTip tip);
}
