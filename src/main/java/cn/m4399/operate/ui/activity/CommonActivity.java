/*
 * A generic host activity for SDK fragments. intent builds a launch Intent that carries the
 * fragment's class name and its arguments, and onCreate instantiates that fragment into
 * frag_content. A fragment may register a BackListener to take over the back button. The
 * backDispatching flag lets that listener call onBackPressed again to fall through to the default
 * handling.
 */
package cn.m4399.operate.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import unnamed.BackListener;
import unnamed.ResourceLookup;

/**
 * Hosts one SDK fragment, named with its arguments in the starting Intent, in frag_content.
 */
public class CommonActivity extends FragmentActivity {
    public static final String KEY_FRAGMENT = "fragment";
    public static final String KEY_ARGUMENTS = "arguments";

    private BackListener backListener;
    private boolean backDispatching;

    public static Intent intent(Context context, Class<? extends Fragment> fragment,
                                Bundle arguments) {
        // Only the class name goes into the Intent, so Fragment.instantiate needs the fragment
        // class to have a public no-argument constructor.
        return new Intent(context, CommonActivity.class)
                .putExtra(KEY_FRAGMENT, fragment.getName())
                .putExtra(KEY_ARGUMENTS, arguments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.layout("m4399_ope_activity_common"));
        // On recreation the fragment manager restores the fragment itself; adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this,
                    getIntent().getStringExtra(KEY_FRAGMENT),
                    getIntent().getBundleExtra(KEY_ARGUMENTS));
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceLookup.viewId("frag_content"), fragment).commit();
        }
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * A listener that hands back to the activity (with nothing left to unwind) gets the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        if (backListener != null && !backDispatching) {
            // The flag is set before the call, so an onBackPressed made from inside back() takes
            // the super path. The finally block clears it even if back() throws.
            backDispatching = true;
            try {
                backListener.back();
            } finally {
                backDispatching = false;
            }
        } else {
            super.onBackPressed();
        }
    }
}
