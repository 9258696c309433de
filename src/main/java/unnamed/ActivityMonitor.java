/*
 * Tracks the resumed activity through lifecycle callbacks registered at construction, and forwards
 * one chosen activity's resume, pause and destroy to a dialog manager. follow sets that activity
 * and manager pair, and the resume, pause and destroy callbacks compare each activity with it by
 * identity. Both activities are held weakly, and stop unregisters the callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Watches the app's activities and tells which one is in the foreground. The activity that
 * dialogs show on hands its pause, resume and destroy on to their DialogManager.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    /**
     * Weak references let a finished activity be collected, after which get() returns null.
     */
    private WeakReference<Activity> foreground = new WeakReference<>(null);
    private WeakReference<Activity> dialogsActivity = new WeakReference<>(null);
    private DialogManager dialogs;

    public ActivityMonitor(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getForegroundActivity() {
        return foreground.get();
    }

    public void follow(Activity activity, DialogManager dialogs) {
        // Replaces any earlier pair, so only the last followed activity gets its events forwarded.
        dialogsActivity = new WeakReference<>(activity);
        this.dialogs = dialogs;
    }

    public void stop() {
        application.unregisterActivityLifecycleCallbacks(this);
        foreground.clear();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = new WeakReference<>(activity);
        if (dialogsActivity.get() == activity) {
            dialogs.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only while the paused activity is still the recorded one, so another activity's
        // pause leaves it alone.
        if (foreground.get() == activity) {
            foreground.clear();
        }
        if (dialogsActivity.get() == activity) {
            dialogs.onPause();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (dialogsActivity.get() == activity) {
            dialogs.onDestroy();
            // Cleared after destroy so the dead activity's manager gets no further calls.
            dialogsActivity.clear();
        }
    }
}
