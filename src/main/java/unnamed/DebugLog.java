/*
 * Debug output through the support logger: log passes its text as the argument to a %s pattern,
 * while print passes its own pattern and arguments.
 */
package unnamed;

import cn.m4399.support.Logger;

public class DebugLog {

    public static void log(String message) {
        Logger.debug("%s", message);
    }

    public static void print(String fmt, Object... args) {
        Logger.debug(fmt, args);
    }
}
