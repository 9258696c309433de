/*
 * Stand-in for the Mintegral ad SDK's logger (an ad service that cannot be had here).
 */
package com.mintegral.msdk.base.utils;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
