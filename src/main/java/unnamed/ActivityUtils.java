/*
 * True when the activity fails the support library's validity check.
 */
package unnamed;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isFinished(Activity activity) {
        return !cn.m4399.support.ActivityUtils.isValid(activity);
    }
}
