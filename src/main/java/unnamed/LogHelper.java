/*
 * Static wrappers that pass a format string and its arguments to the support Logger; trace and
 * verbose both log at verbose level.
 */
package unnamed;

import cn.m4399.support.Logger;

public class LogHelper {

    public static void trace(String fmt, Object... args) {
        Logger.verbose(fmt, args);
    }

    public static void verbose(String fmt, Object... args) {
        Logger.verbose(fmt, args);
    }

    public static void debug(String fmt, Object... args) {
        Logger.debug(fmt, args);
    }

    public static void info(String fmt, Object... args) {
        Logger.info(fmt, args);
    }
}
