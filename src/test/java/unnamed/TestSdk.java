package unnamed;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.User;
import cn.m4399.operate.control.collect.DataCollector;
import gamecenter.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One stand-in server for the whole run, set as the SDK's server before any server URL is read,
 * and the SDK initialised as a game initialises it, with user 1001 signed in. The last test's
 * heartbeats are stopped first, so each init starts its own.
 */
public class TestSdk {
    public static final StandInServer SERVER = start();

    private static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            System.setProperty("sdk.server", server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static OperateConfig init() {
        DataCollector last = OperateSession.getInstance().getCollector();
        if (last != null) {
            last.stop();
        }
        DataCollector.started = false;
        GameWatcher.takePlayedSeconds();
        SERVER.requests.clear();
        SERVER.idCardStates.clear();
        SERVER.playLimits.clear();
        SERVER.played.clear();
        OperateConfig config = new OperateConfig().setGameKey("key42").setGid("7")
                .setCustomerServiceUrl(SERVER.baseUrl() + "cs.html")
                .setHelpUrl(SERVER.baseUrl() + "help.html");
        OperateSession.getInstance().setUserInfo(new User("1001", "token1001", 0));
        OperateCenter.getInstance().init(RuntimeEnvironment.getApplication(), config);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device42");
        return config;
    }

    /** The requests the server has had on one path. */
    public static List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String request : SERVER.requests.toArray(new String[0])) {
            if (request.startsWith(path + "?")) {
                found.add(request);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
