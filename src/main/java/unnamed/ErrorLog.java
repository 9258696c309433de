/*
 * Logs a message and throwable at error level; null prints as "null".
 */
package unnamed;

import android.util.Log;

public class ErrorLog {

    public static void log(String message, Throwable error) {
        Log.e("m4399sdk", String.valueOf(message), error);
    }
}
