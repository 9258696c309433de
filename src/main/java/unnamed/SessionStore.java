package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept for the current heartbeat user; cleared when the user changes.
 */
public class SessionStore {
    private static final SessionStore INSTANCE = new SessionStore();

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    SharedPreferences preferences() {
        return OperateSession.getInstance().getContext()
                .getSharedPreferences("m4399_heartbeat_session", Context.MODE_PRIVATE);
    }

    public void clear() {
        preferences().edit().clear().apply();
    }
}
