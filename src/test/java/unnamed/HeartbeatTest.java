/*
 * Robolectric tests of the heartbeat flow, run with user 1001 signed in by TestSdk.init. Some
 * tests shut down the collector's executors and call its heartbeat task's run themselves while
 * advancing the main looper's clock, so each beat happens only when the test asks. Others feed
 * coded server answers straight to a fresh HeartbeatManager. That manager's listener records each
 * UI call as a string in shown, and the assertions check both the texts and their order. The last
 * test checks how DialogManager replaces dialogs by key, hides them on pause, reshows them on
 * resume and clears them.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import cn.m4399.operate.control.collect.DataCollector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    /**
     * Each listener call appends one text, so an index in this list marks the order of calls, e.g.
     * shown.get(0) is the first thing shown after setUp.
     */
    private final List<String> shown = new ArrayList<>();
    private HeartbeatManager manager;

    @Before
    public void setUp() throws Exception {
        // Init must run before the wait, because the condition reads the uid that the answer to
        // init's first heartbeat stores in the session.
        TestSdk.init();
        // Init's first heartbeat is answered before the test begins.
        TestSdk.await(new Callable<Boolean>() {
            public Boolean call() {
                return "1001".equals(OperateSession.getInstance().getString("last_heartbeat_uid", ""));
            }
        });
        // This manager is separate from the collector's own, so answers fed to it in a test reach
        // only the recording listener below.
        manager = new HeartbeatManager(new HeartbeatListener() {
            public void clearAll() { shown.add("clearAll"); }
            public void reset() { shown.add("reset"); }
            public void refresh() { shown.add("refresh"); }
            public void showNoGame(PendingTip tip) { shown.add("noGame " + tip); }
            public void showNoGameByCode(String message, int code) { shown.add("noGame " + message + " " + code); }
            public void showCountdown(String tip, String text, int seconds) { shown.add(tip + " " + text + " " + seconds); }
            public void showCount(int count) { shown.add("count " + count); }
            public void showPending(PendingTip tip) { shown.add("pending " + tip); }
        });
        // Runs before any onResponse call, so the manager acts for the signed-in user;
        // uidChangeClearsSessionStore expects "1001" to be stored after an answer.
        manager.refreshUid();
    }

    /** Stops the collector's schedules after init's first heartbeat: the test ticks the task. */
    private static HeartbeatTask stopSchedules() {
        // The collector was started by TestSdk.init in setUp.
        DataCollector collector = OperateSession.getInstance().getCollector();
        // Shutting down both executors stops the scheduled runs, but the task object itself stays
        // usable for direct run calls.
        collector.heartbeatExecutor.shutdown();
        collector.gameWatcherExecutor.shutdown();
        // The returned task carries the manager whose interval, uid and token the tests check.
        return collector.heartbeat;
    }

    /**
     * Advances the main looper's clock and runs the work posted on it that falls due. The
     * heartbeat timing checks follow this clock: 59 seconds send nothing, and one more second
     * sends a beat.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void initStartsHeartbeatsOnceAndScreenEventsReachTheWatcher() throws Exception {
        // Index 0 is init's own beat: ptid 2, an empty token, gid 7 from the config, uid 1001 and
        // a numeric duration. The regex escapes the "?" and allows further parameters.
        String request = TestSdk.requests("online/heartbeat").get(0);
        assertTrue(request, request.matches("online/heartbeat\\?ptid=2&token=&gid=7&uid=1001&duration=\\d+&.*"));
        Context app = OperateSession.getInstance().getContext();
        DataCollector collector = OperateSession.getInstance().getCollector();
        ScheduledExecutorService heartbeats = collector.heartbeatExecutor;
        // A second init on the same context reuses the running collector and its heartbeat
        // executor, as the two assertSame checks show.
        OperateCenter.getInstance().init(app, OperateCenter.getInstance().getConfig());
        assertSame(collector, OperateSession.getInstance().getCollector());
        assertSame(heartbeats, collector.heartbeatExecutor);

        // The screen going off pauses the play time count; unlocking resumes it.
        GameWatcher.takePlayedSeconds();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Twenty seconds pass with the screen off, so the watcher's run adds nothing and the read
        // gives 0.
        idle(20);
        collector.gameWatcher.run();
        assertEquals(0, GameWatcher.takePlayedSeconds());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(20);
        collector.gameWatcher.run();
        // After unlock, the same 20 seconds do count.
        assertEquals(20, GameWatcher.takePlayedSeconds());

        // stop shuts down both executors, as the next two checks show.
        collector.stop();
        assertTrue(collector.heartbeatExecutor.isShutdown());
        assertTrue(collector.gameWatcherExecutor.isShutdown());
    }

    @Test
    public void heartbeatWaitsForTheServersIntervalAndNoneGoesWhileSignedOut() throws Exception {
        HeartbeatTask task = stopSchedules();
        // The 60 comes from the server's answer to init's beat.
        assertEquals(60, task.manager.heartbeatInterval);
        idle(59);
        task.run();
        // After 59 seconds run sends nothing, so only init's beat is recorded.
        assertEquals(1, TestSdk.requests("online/heartbeat").size());
        idle(1);
        task.run();
        assertEquals(2, TestSdk.requests("online/heartbeat").size());

        // A user with an empty uid counts as signed out: a full interval later no beat is sent,
        // the uid resets to -1 and the token is cleared.
        OperateSession.getInstance().setUserInfo(new User("", "", 0));
        idle(60);
        task.run();
        assertEquals(2, TestSdk.requests("online/heartbeat").size());
        assertEquals(-1, task.manager.uid);
        assertEquals("", task.manager.token);
    }

    @Test
    public void newUserIsNotHeldBehindTheLastUsersCountdown() throws Exception {
        // An activity is set up so that the countdown dialog has one to show on.
        Robolectric.buildActivity(Activity.class).setup();
        HeartbeatTask task = stopSchedules();
        // Both users get the same play limit on the server, so an answer for either one can bring
        // a countdown.
        TestSdk.SERVER.playLimits.put("1001", 400);
        TestSdk.SERVER.playLimits.put("2002", 400);
        idle(60);
        task.run();
        // idle(0) runs the posted UI work without moving the clock, so the dialog exists before it
        // is checked.
        idle(0);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());

        OperateSession.getInstance().setUserInfo(new User("2002", "token2002", 0));
        idle(60);
        task.run();
        idle(0);
        List<String> beats = TestSdk.requests("online/heartbeat");
        // Index 2 is the beat after init's and the first tick. It goes out for 2002 with an empty
        // token, so the old user's token is not carried over.
        assertTrue(beats.get(2).contains("token=&gid=7&uid=2002&"));
        // The old user's countdown is dismissed, and a different dialog is showing for the new
        // user.
        assertFalse(countdown.isShowing());
        assertNotSame(countdown, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tipsHideWithTheirActivityAndAreForgottenWhenItIsDestroyed() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        HeartbeatTask task = stopSchedules();
        // A limit of 0 makes the answer a tip that reports 0 s played.
        TestSdk.SERVER.playLimits.put("1001", 0);
        idle(60);
        task.run();
        idle(0);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("You have played 0 s today",
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        // The tip follows its activity: hidden on pause, shown again on resume, hidden on destroy.
        controller.pause();
        assertFalse(tip.isShowing());
        controller.resume();
        assertTrue(tip.isShowing());
        controller.destroy();
        assertFalse(tip.isShowing());

        // Forgotten: a refresh of the tips on the next activity does not show it again.
        Robolectric.buildActivity(Activity.class).setup();
        // Calling refresh on the next activity leaves the tip hidden, so the destroyed activity's
        // dialogs were dropped.
        task.manager.listener.refresh();
        idle(0);
        assertFalse(tip.isShowing());
    }

    private static JSONObject json(String text) throws Exception {
        // org.json's parser is lenient, so it accepts the unquoted keys and single-quoted strings
        // in the answer texts.
        return new JSONObject(text);
    }

    @Test
    public void answerCodesDriveIntervalTokenCountdownAndBlocks() throws Exception {
        // A SUCCESS answer sets both the interval and the token.
        manager.onResponse(HeartbeatCode.SUCCESS, json("{interval:90,token:'t1'}"));
        assertEquals(90, manager.heartbeatInterval);
        assertEquals("t1", manager.token);

        manager.onResponse(HeartbeatCode.ANTI_CD10,
                json("{countdown_tip:'Nearly over',countdown_text:'%d s',countdown_seconds:300}"));
        // The entry joins the tip, the text left unformatted, and the seconds.
        assertEquals("Nearly over %d s 300", shown.get(0));
        assertTrue(manager.countdownActive);
        // During the countdown only a no-game answer counts.
        manager.onResponse(HeartbeatCode.SUCCESS, json("{interval:30}"));
        // Because countdownActive is set, the SUCCESS answer with interval 30 is ignored and 90
        // stays.
        assertEquals(90, manager.heartbeatInterval);
        manager.onResponse(HeartbeatCode.ANTI_NOGAME, json("{no_game_message:'stop',no_game_code:7}"));
        // A no-game answer clears everything first, then shows its message and code, and sets
        // antiBlocked.
        assertEquals(Arrays.asList("clearAll", "noGame stop 7"), shown.subList(1, 3));
        assertTrue(manager.antiBlocked);

        manager.onResponse(HeartbeatCode.TOKEN_ERR, json("{}"));
        // TOKEN_ERR empties the stored token.
        assertEquals("", manager.token);
        manager.onResponse(HeartbeatCode.ANTI_DISABLE, json("{}"));
        // ANTI_DISABLE clears all tips.
        assertEquals("clearAll", shown.get(3));
    }

    @Test
    public void firstTokenWithStoredCountShowsItAndSkipsTheNextAnswer() throws Exception {
        // Stores a count for 1001 before the manager has any token.
        HeartbeatStats.setCount("1001", 3);
        manager.onResponse(HeartbeatCode.SUCCESS, json("{token:'t'}"));
        // The first token with a stored count shows that count and resets it to 0.
        assertEquals("count 3", shown.get(0));
        assertEquals(0, HeartbeatStats.getCount("1001"));
        manager.onResponse(HeartbeatCode.SUCCESS, json("{interval:45}"));
        // The next answer is skipped, so the interval stays at 300, the value this manager had
        // before any answer.
        assertEquals(300, manager.heartbeatInterval);
        manager.onResponse(HeartbeatCode.SUCCESS, json("{interval:45}"));
        // The answer after that applies as usual.
        assertEquals(45, manager.heartbeatInterval);
    }

    @Test
    public void pendingTipIsHeldUntilResumePending() throws Exception {
        manager.onResponse(HeartbeatCode.ANTI_NOGAME, json("{no_game_tip:{title:'Rest',content:'Bed time'},"
                + "pending_tip:{title:'Later',content:'Come back'}}"));
        // The no-game tip is shown as "title: content", followed by a refresh. The pending tip is
        // held back.
        assertEquals(Arrays.asList("noGame Rest: Bed time", "refresh"), shown);
        manager.resumePending();
        // resumePending resets, then shows the held tip, and also lifts antiBlocked.
        assertEquals(Arrays.asList("reset", "pending Later: Come back"), shown.subList(2, 4));
        assertFalse(manager.antiBlocked);
    }

    @Test
    public void uidChangeClearsSessionStore() throws Exception {
        // Makes uid 55, with a stored count, look like the last user to beat.
        HeartbeatStats.setCount("55", 2);
        OperateSession.getInstance().putString("last_heartbeat_uid", "55");
        manager.onResponse(HeartbeatCode.SUCCESS, json("{}"));
        // An answer for 1001 sees that the uid changed, so it clears 55's count and records 1001.
        assertEquals(0, HeartbeatStats.getCount("55"));
        assertEquals("1001", OperateSession.getInstance().getString("last_heartbeat_uid", ""));
    }

    @Test
    public void dialogManagerShowsReplacesByKeyAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager dialogs = DialogManager.create();
        // create registers the manager under KeySource's key, so that key's count becomes 1.
        assertEquals(1, CountStore.getCount(KeySource.getKey()));
        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);
        dialogs.showDialog("tip", first);
        // Showing under the same key "tip" dismisses the first dialog and keeps only the second.
        dialogs.showDialog("tip", second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals(1, dialogs.getDialogs().size());

        // onPause hides every dialog, and onResume shows them again.
        dialogs.onPause();
        assertFalse(dialogs.isShowing());
        dialogs.onResume();
        assertTrue(second.isShowing());
        // clear dismisses the dialogs and empties the map.
        dialogs.clear();
        assertFalse(second.isShowing());
        assertTrue(dialogs.getDialogs().isEmpty());
    }
}
