/*
 * Runs two repeating background jobs, a heartbeat and a game watcher, and feeds screen-off and
 * unlock events to the watcher. start() reads both periods from the given JSON and schedules each
 * job on its own single-thread scheduler, then registers the broadcast receiver. stop() undoes
 * this: it unregisters the receiver, stops the session monitor and shuts down both schedulers. A
 * static flag lets start() run only once per process.
 */
package cn.m4399.operate.control.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.GameWatcher;
import unnamed.HeartbeatTask;
import unnamed.Logger;
import unnamed.OperateSession;

public class DataCollector {

    /**
     * Static, so it is shared by every instance: once any collector has started, start() on
     * another instance returns at once.
     */
    public static boolean started = false;

    public ScheduledExecutorService gameWatcherExecutor;
    public ScheduledExecutorService heartbeatExecutor;

    public HeartbeatTask heartbeat;
    public GameWatcher gameWatcher;

    public GameStateBroadcastReceiver stateReceiver;
    public Context context;

    public DataCollector(Context context) {
        this.context = context;

        gameWatcher = new GameWatcher(this.context);
        heartbeat = new HeartbeatTask(this.context);
    }

    public final void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        stateReceiver = new GameStateBroadcastReceiver();
        // Registered on the application context.
        context.getApplicationContext().registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * params must not be null, since optInt is called on it before anything else.
     */
    public void start(JSONObject params) {
        if (started) {
            return;
        }

        started = true;

        // Periods are in seconds. A missing or non-numeric key falls back to 20 for the heartbeat
        // and 5 for the watcher.
        int hbInterval = params.optInt("heartbeat_time_interval", 20);
        int scInterval = params.optInt("gamewatcher_time_interval", 5);

        Logger.debug("hbInterval : " + hbInterval + ", scInterval: " + scInterval);
        Logger.info(OperateSession.getInstance().getConfig().toString());

        // Each job has its own thread, so a slow heartbeat run does not push back the watcher's
        // next run. An initial delay of 0 runs both at once.
        gameWatcherExecutor = Executors.newScheduledThreadPool(1);
        heartbeatExecutor = Executors.newScheduledThreadPool(1);
        heartbeatExecutor.scheduleAtFixedRate(heartbeat, 0, hbInterval,
                TimeUnit.SECONDS);
        gameWatcherExecutor.scheduleAtFixedRate(gameWatcher, 0, scInterval,
                TimeUnit.SECONDS);

        registerStateReceiver();
    }

    public void stop() {
        try {
            // An IllegalArgumentException from unregistering is only logged. When it is thrown,
            // the monitor stop that follows is skipped.
            try {
                if (null != stateReceiver) {
                    // The same application context that registerStateReceiver() registered it on.
                    context.getApplicationContext().unregisterReceiver(stateReceiver);
                }

                OperateSession.getInstance().getMonitor().stop();
            } catch (IllegalArgumentException e) {
                Logger.debug("This broadcaster already unregisted.");
            }
        } finally {
            // Runs even when the try throws. shutdown() stops further periodic runs under the
            // executors' default policy, though a run already under way can finish.
            stateReceiver = null;
            if (heartbeatExecutor != null) {
                heartbeatExecutor.shutdown();
            }

            if (gameWatcherExecutor != null) {
                gameWatcherExecutor.shutdown();
            }
        }
    }

    /**
     * Called on the main thread, while the watcher's scheduled runs happen on the executor thread.
     * Both reach the same gameWatcher instance.
     */
    public class GameStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                gameWatcher
                        .onEvent("SCREEN_OFF");
                Logger.debug("Screen off...");
            } else if (Intent.ACTION_USER_PRESENT
                    .equals(action)) {
                gameWatcher
                        .onEvent("SCREEN_UNLOCK");
                Logger.debug("Unlock keyguard...");
            }
        }
    }
}
