package unnamed;

import android.content.Context;
import android.os.SystemClock;

/**
 * Counts the seconds the game is played; the screen going off pauses the count and unlocking
 * resumes it. The heartbeat takes the seconds counted since its last run.
 */
public class GameWatcher implements Runnable {
    private static long playedMillis;
    private boolean paused;
    private long lastTick = SystemClock.elapsedRealtime();

    /**
     * The watcher needs no context of its own; DataCollector hands it the one it has.
     */
    public GameWatcher(Context context) {
    }

    @Override
    public synchronized void run() {
        long now = SystemClock.elapsedRealtime();
        if (!paused) {
            synchronized (GameWatcher.class) {
                playedMillis += now - lastTick;
            }
        }
        lastTick = now;
    }

    public synchronized void onEvent(String event) {
        if ("SCREEN_OFF".equals(event)) {
            run();
            paused = true;
        } else if ("SCREEN_UNLOCK".equals(event)) {
            paused = false;
            lastTick = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized int takePlayedSeconds() {
        int seconds = (int) (playedMillis / 1000);
        playedMillis -= seconds * 1000L;
        return seconds;
    }
}
