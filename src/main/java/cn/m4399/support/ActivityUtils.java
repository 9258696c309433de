package cn.m4399.support;

import android.app.Activity;

public class ActivityUtils {

    /**
     * True when the activity can still host a window: it exists, is not finishing and is not
     * destroyed.
     */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
