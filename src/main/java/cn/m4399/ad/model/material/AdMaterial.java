package cn.m4399.ad.model.material;

import android.app.Activity;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.support.AppContext;

import java.util.List;
import java.util.Map;

import unnamed.UrlRequestTask;

/**
 * One ad's content: what it shows, the action a click runs, and the tracking URLs of each event
 * (1 impression, 2 click).
 */
public abstract class AdMaterial {
    private final AdAction adAction;
    private final Map<Integer, List<String>> trackingUrls;

    protected AdMaterial(AdAction adAction, Map<Integer, List<String>> trackingUrls) {
        this.adAction = adAction;
        this.trackingUrls = trackingUrls;
    }

    public AdAction getAdAction() {
        return adAction;
    }

    /**
     * Requests the event's tracking URLs in the background.
     */
    public void onAdEvent(int event) {
        List<String> urls = trackingUrls.get(event);
        if (urls != null) {
            for (String url : urls) {
                new Thread(new UrlRequestTask(AppContext.get(), url)).start();
            }
        }
    }

    public void onAdAction(Activity activity) {
        if (adAction != null && activity != null) {
            adAction.perform(activity);
        }
    }

    public abstract View inflate(View.OnClickListener listener, AdBinder binder, AdSize size,
                                 AdArchetype archetype);
}
