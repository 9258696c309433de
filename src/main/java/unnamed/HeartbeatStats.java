package unnamed;

/**
 * Each uid's count kept in the session store.
 */
public class HeartbeatStats {

    public static int getCount(String uid) {
        return SessionStore.getInstance().preferences().getInt("count_" + uid, 0);
    }

    public static void setCount(String uid, int count) {
        SessionStore.getInstance().preferences().edit().putInt("count_" + uid, count).apply();
    }
}
