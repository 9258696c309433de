/*
 * Forwards a plain message to the support Logger as the single argument of a "%s" format.
 */
package unnamed;

public class Logger {

    public static void debug(String message) {
        cn.m4399.support.Logger.debug("%s", message);
    }

    public static void info(String message) {
        cn.m4399.support.Logger.info("%s", message);
    }
}
