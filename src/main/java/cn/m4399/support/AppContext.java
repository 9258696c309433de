package cn.m4399.support;

import android.content.Context;

/**
 * The application context the game hands in once, before it shows any ad.
 */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
