/*
 * Writes a network log message at debug level through the support Logger.
 */
package unnamed;

public class NetLog {

    public static void log(String message) {
        cn.m4399.support.Logger.debug("%s", message);
    }
}
