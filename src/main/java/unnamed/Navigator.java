/*
 * Opens a URL by starting CommonActivity with ForeignFragment, passing the URL in the fragment
 * arguments under ForeignFragment.URL_KEY.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import cn.m4399.operate.control.foreign.ForeignFragment;
import cn.m4399.operate.ui.activity.CommonActivity;

public class Navigator {

    /**
     * Opens the URL in the SDK's web page.
     */
    public static void open(Activity activity, String url) {
        Bundle arguments = new Bundle();
        arguments.putString(ForeignFragment.URL_KEY, url);
        activity.startActivity(CommonActivity.intent(activity, ForeignFragment.class, arguments));
    }
}
