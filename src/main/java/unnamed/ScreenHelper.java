/*
 * Tells whether an activity's requested orientation still lets the screen turn with the device or
 * with the user's setting.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenHelper {

    /**
     * True when the activity has not locked its orientation.
     */
    public static boolean isOrientationFree(Activity activity) {
        // The five listed constants fall through to one true result; portrait, landscape, locked
        // and every other value answer false.
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
            case ActivityInfo.SCREEN_ORIENTATION_USER:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
                return true;
            default:
                return false;
        }
    }
}
