package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.m4399.operate.control.collect.DataCollector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private final List<String> shown = new ArrayList<>();
    private HeartbeatManager manager;

    @Before
    public void setUp() {
        TestSdk.init();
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
        manager.refreshUid();
    }

    @Test
    public void dataCollectorSendsHeartbeatsAndNoGameAnswerShowsDialog() throws Exception {
        Context app = OperateSession.getInstance().getContext();
        Robolectric.buildActivity(Activity.class).setup();
        TestSdk.SERVER.playLimits.put("1001", 0);
        DataCollector.started = false;
        final DataCollector collector = new DataCollector(app);
        collector.heartbeat.manager.requestBuilder.setUrl(TestSdk.SERVER.baseUrl() + "online/heartbeat");
        collector.start(new JSONObject());
        ScheduledExecutorService heartbeats = collector.heartbeatExecutor;
        collector.start(new JSONObject());
        assertSame(heartbeats, collector.heartbeatExecutor);

        TestSdk.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You have played 0 s today",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        String request = TestSdk.SERVER.requests.get(0);
        assertTrue(request, request.matches("online/heartbeat\\?ptid=2&token=&gid=7&uid=1001&duration=\\d+&.*"));

        // The screen going off pauses the play time count; unlocking resumes it.
        GameWatcher.takePlayedSeconds();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        collector.gameWatcher.run();
        assertEquals(0, GameWatcher.takePlayedSeconds());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        collector.gameWatcher.run();
        assertEquals(30, GameWatcher.takePlayedSeconds());

        collector.stop();
        assertTrue(collector.heartbeatExecutor.isShutdown());
        assertTrue(collector.gameWatcherExecutor.isShutdown());
        DataCollector.started = false;
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void answerCodesDriveIntervalTokenCountdownAndBlocks() throws Exception {
        manager.onResponse(HeartbeatCode.SUCCESS, json("{interval:90,token:'t1'}"));
        assertEquals(90, manager.heartbeatInterval);
        assertEquals("t1", manager.token);

        manager.onResponse(HeartbeatCode.ANTI_CD10,
                json("{countdown_tip:'Nearly over',countdown_text:'%d s',countdown_seconds:300}"));
        assertEquals("Nearly over %d s 300", shown.get(0));
        assertTrue(manager.countdownActive);
        // During the countdown only a no-game answer counts.
        manager.onResponse(HeartbeatCode.SUCCESS, json("{interval:30}"));
        assertEquals(90, manager.heartbeatInterval);
        manager.onResponse(HeartbeatCode.ANTI_NOGAME, json("{no_game_message:'stop',no_game_code:7}"));
        assertEquals(Arrays.asList("clearAll", "noGame stop 7"), shown.subList(1, 3));
        assertTrue(manager.antiBlocked);

        manager.onResponse(HeartbeatCode.TOKEN_ERR, json("{}"));
        assertEquals("", manager.token);
        manager.onResponse(HeartbeatCode.ANTI_DISABLE, json("{}"));
        assertEquals("clearAll", shown.get(3));
    }

    @Test
    public void firstTokenWithStoredCountShowsItAndSkipsTheNextAnswer() throws Exception {
        HeartbeatStats.setCount("1001", 3);
        manager.onResponse(HeartbeatCode.SUCCESS, json("{token:'t'}"));
        assertEquals("count 3", shown.get(0));
        assertEquals(0, HeartbeatStats.getCount("1001"));
        manager.onResponse(HeartbeatCode.SUCCESS, json("{interval:45}"));
        assertEquals(300, manager.heartbeatInterval);
        manager.onResponse(HeartbeatCode.SUCCESS, json("{interval:45}"));
        assertEquals(45, manager.heartbeatInterval);
    }

    @Test
    public void pendingTipIsHeldUntilResumePending() throws Exception {
        manager.onResponse(HeartbeatCode.ANTI_NOGAME, json("{no_game_tip:{title:'Rest',content:'Bed time'},"
                + "pending_tip:{title:'Later',content:'Come back'}}"));
        assertEquals(Arrays.asList("noGame Rest: Bed time", "refresh"), shown);
        manager.resumePending();
        assertEquals(Arrays.asList("reset", "pending Later: Come back"), shown.subList(2, 4));
        assertFalse(manager.antiBlocked);
    }

    @Test
    public void uidChangeClearsSessionStore() throws Exception {
        HeartbeatStats.setCount("55", 2);
        OperateSession.getInstance().putString("last_heartbeat_uid", "55");
        manager.onResponse(HeartbeatCode.SUCCESS, json("{}"));
        assertEquals(0, HeartbeatStats.getCount("55"));
        assertEquals("1001", OperateSession.getInstance().getString("last_heartbeat_uid", ""));
    }

    @Test
    public void dialogManagerShowsReplacesByKeyAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager dialogs = DialogManager.create();
        assertEquals(1, CountStore.getCount(KeySource.getKey()));
        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);
        dialogs.showDialog("tip", first);
        dialogs.showDialog("tip", second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals(1, dialogs.getDialogs().size());

        dialogs.onPause();
        assertFalse(dialogs.isShowing());
        dialogs.onResume();
        assertTrue(second.isShowing());
        dialogs.clear();
        assertFalse(second.isShowing());
        assertTrue(dialogs.getDialogs().isEmpty());
    }
}
