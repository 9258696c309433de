/*
 * Logs under one fixed tag at four levels, formatting each message with String.format; e is a
 * short alias for error.
 */
package cn.m4399.support;

import android.util.Log;

public class Logger {
    private static final String TAG = "m4399ad";

    public static void verbose(String fmt, Object... args) {
        // A literal percent sign in fmt must be doubled, even with no args, or String.format
        // throws.
        Log.v(TAG, String.format(fmt, args));
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, String.format(fmt, args));
    }

    public static void info(String fmt, Object... args) {
        Log.i(TAG, String.format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, String.format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        error(fmt, args);
    }
}
