/*
 * Shared lifecycle for the ad types: it keeps the ad material, the archetype, the listener and a
 * weak reference to the host activity, and turns show, close and click into listener callbacks and
 * material events. Subclasses supply a binder and a size and extend show and close. show() must
 * run before clicks are handled, since it stores the listener and the activity that a content
 * click's action uses.
 */
package cn.m4399.ad.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;

import java.lang.ref.WeakReference;

import static org.roid.m4399.media.M4399MediaManager.getResourceId;

public abstract class BaseAd implements View.OnClickListener {
    // Material data
    protected AdMaterial material;

    // Props
    protected final AdArchetype archetype;
    /**
     * Held weakly so the ad does not keep a finished activity alive; it is read only when a
     * content click starts the material's action.
     */
    private WeakReference<Activity> activityRef;
    private AdListener listener;
    /**
     * Set on the first show and never reset, so event 1 is sent once per instance while
     * onAdImpressed fires on every show.
     */
    private boolean shown;

    protected BaseAd(AdArchetype archetype, AdMaterial material) {
        this.material = material;
        this.archetype = archetype;
    }

    protected final Context getContext() {
        return AppContext.get();
    }

    protected abstract AdBinder createBinder();

    public abstract AdSize createSize();

    public void show(Activity activity, AdListener listener) {
        activityRef = new WeakReference<>(activity);

        this.listener = listener;

        // Count ad impression (event 1) on the first show only
        if (!shown) {
            material.onAdEvent(1);
            shown = true;
        }

        // Notify ad result.
        notifyImpressed();
    }

    public void close() {
        // Runs before the teardown so the listener hears the dismissal while it is still set;
        // notifyDismissed then drops it.
        notifyDismissed();

        // Destroy all
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        // With material null, a later content click skips the click event and the action.
        material = null;
    }

    public void onMaterialLoaded(AdMaterial material) {
        Logger.debug("load ad data success: %s", material);
        this.material = material;
    }

    protected final void notifyError(String msg) {
        Logger.debug("***** External Ad Lifecycle callback: " + "onAdError ******");

        // The listener is dropped after an error, so later callbacks reach nobody until show()
        // stores a listener again; notifyDismissed does the same, while notifyHided keeps it.
        if (listener != null) {
            listener.onAdError(msg);
            listener = null;
        }
    }

    protected final void notifyHided(boolean manually) {
        Logger.debug("***** External Ad Lifecycle callback: " + "onAdHided ******");

        if (listener != null) {
            listener.onAdHided(manually);
        }
    }

    private void notifyImpressed() {
        Logger.debug("***** External Ad Lifecycle callback: " + "onAdImpressed ******");

        if (listener != null) {
            listener.onAdImpressed();
        }
    }

    private void notifyClicked() {
        Logger.debug("***** External Ad Lifecycle callback: " + "onAdClicked ******");

        if (listener != null) {
            // Callback only
            listener.onAdClicked();
        }
    }

    private void notifyDismissed() {
        Logger.debug("***** External Ad Lifecycle callback: " + "onAdDismiss ******");

        if (listener != null) {
            listener.onAdDismissed();
            listener = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by resource name on each click; a view with any other id is ignored.
        int idForClose = getResourceId("m4399ad_id_view_close_ad");
        int idForContent = getResourceId("m4399ad_id_view_ad_content");
        int id = view.getId();
        if (id == idForClose) {
            close();
        } else if (id == idForContent) {
            notifyClicked();
            if (material != null) {
                // Count ad click (event 2)
                material.onAdEvent(2);
                material.onAdAction(activityRef.get());
            }
        }
    }
}
