/*
 * Stand-in for the HPay billing SDK's web page (a billing service that cannot be had here):
 * d(activity) closes the page.
 */
package com.arcsoft.hpay100.web;

import android.app.Activity;

public class HPayWebActivity extends Activity {

    public static void d(HPayWebActivity activity) {
        activity.finish();
    }
}
