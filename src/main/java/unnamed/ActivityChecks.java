/*
 * Reports whether an activity passes the support library's validity check.
 */
package unnamed;

import android.app.Activity;

import cn.m4399.support.ActivityUtils;

public class ActivityChecks {

    public static boolean isAlive(Activity activity) {
        return ActivityUtils.isValid(activity);
    }
}
