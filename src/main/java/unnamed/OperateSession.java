/*
 * Process-wide singleton for the state the SDK shares: the application context, game config, an
 * ActivityMonitor, the data collector, the current user and the real-name success listener. It
 * also holds a small SharedPreferences store. init must run before getDeviceId, the preference
 * methods and ResourceLookup, because they dereference the context. Calling init again replaces
 * the config and the monitor, stopping the previous monitor first.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.User;
import cn.m4399.operate.control.collect.DataCollector;

import org.json.JSONObject;

/**
 * The operate SDK's session: the application context, the game's config, the signed-in user and
 * the real-name listeners.
 */
public class OperateSession {
    private static final OperateSession INSTANCE = new OperateSession();
    private static final String SDK_VERSION = "1.0.0";

    private Context context;
    private OperateConfig config;
    private ActivityMonitor monitor;
    private DataCollector collector;
    /**
     * Starts as an empty user (empty uid and state, id card state 0), so getUserInfo returns a
     * user even before any login.
     */
    private User userInfo = new User("", "", 0);
    private OperateCenter.NameAuthSuccessListener nameAuthSuccessListener;
    /**
     * Default reaction to a passed real-name check: a success toast shown with the session's
     * context.
     */
    private final NameAuthHandler nameAuthHandler = new NameAuthHandler() {
        @Override
        public void onValidated() {
            ToastHelper.show(context, ResourceLookup.text("m4399_ope_name_auth_success"));
        }
    };

    /**
     * What the session does when a real-name check passes and the game set no listener.
     */
    public interface NameAuthHandler {
        void onValidated();
    }

    public static OperateSession getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OperateConfig config) {
        // Keeps only the application context; the cast below requires it to be the Application, or
        // it throws ClassCastException.
        this.context = context.getApplicationContext();
        this.config = config;
        if (monitor != null) {
            monitor.stop();
        }
        monitor = new ActivityMonitor((Application) this.context);
        // The static started flag prevents a second collector; when it is already set, collector
        // keeps its earlier value, null if this session never started one.
        if (!DataCollector.started) {
            collector = new DataCollector(this.context);
            collector.start(new JSONObject());
        }
    }

    public Context getContext() {
        return context;
    }

    public OperateConfig getConfig() {
        return config;
    }

    public GameInfo getGame() {
        // A new GameInfo is built from the config's game id on each call; null before init.
        return config == null ? null : new GameInfo(config.getGid());
    }

    /**
     * The heartbeat and play time collector that init started.
     */
    public DataCollector getCollector() {
        return collector;
    }

    public ActivityMonitor getMonitor() {
        return monitor;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public String getDeviceId() {
        // Reads the platform's ANDROID_ID setting, so it needs the context set by init.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public OperateCenter.NameAuthSuccessListener getNameAuthSuccessListener() {
        return nameAuthSuccessListener;
    }

    public void setNameAuthSuccessListener(OperateCenter.NameAuthSuccessListener listener) {
        this.nameAuthSuccessListener = listener;
    }

    public NameAuthHandler getNameAuthHandler() {
        return nameAuthHandler;
    }

    private SharedPreferences preferences() {
        // All keys share one private preferences file.
        return context.getSharedPreferences("m4399_operate", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously, but the new value can be read back at once.
        preferences().edit().putString(key, value).apply();
    }
}
