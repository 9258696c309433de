/*
 * Integer counts kept by key in one private preferences file; an absent key reads as 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts kept by key across runs.
 */
public class CountStore {

    /**
     * Looked up through the session's context on every call, so that context must be set first.
     */
    private static SharedPreferences preferences() {
        return OperateSession.getInstance().getContext()
                .getSharedPreferences("m4399_dialog_counts", Context.MODE_PRIVATE);
    }

    public static int getCount(String key) {
        return preferences().getInt(key, 0);
    }

    public static void setCount(String key, int count) {
        preferences().edit().putInt(key, count).apply();
    }

    /**
     * Removes every key in the file; apply writes in the background.
     */
    public static void clear() {
        preferences().edit().clear().apply();
    }
}
