/*
 * Dialog ad sized from interstitial resource values, rendered by InterstitialRenderer and shown by
 * DialogAd in a dialog themed by the title-bar setting.
 */
package cn.m4399.ad.display;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSettings;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.render.InterstitialRenderer;
import cn.m4399.ad.core.size.InterstitialSize;
import cn.m4399.ad.model.material.AdMaterial;

import static org.roid.m4399.media.M4399MediaManager.getResourceDimen;
import static org.roid.m4399.media.M4399MediaManager.getResourceInteger;
import static org.roid.m4399.media.M4399MediaManager.getResourceStyle;

public class InterstitialAd extends DialogAd {
    public InterstitialAd(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    @Override
    public AdSize createSize() {
        // Width and height come from dimension resources and the spec width and height from
        // integer resources, looked up each time a size is made, which DialogAd does once per
        // material load.
        return new InterstitialSize(getResourceDimen("m4399ad_interstitial_ad_width"),
                getResourceDimen("m4399ad_interstitial_ad_height"),
                getResourceInteger("m4399ad_interstitial_ad_spec_width"),
                getResourceInteger("m4399ad_interstitial_ad_spec_height"));
    }

    @Override
    protected AdBinder createBinder() {
        return new InterstitialRenderer();
    }

    @Override
    protected int getDialogTheme() {
        // Same theme choice as the canvas ad; the setting is read per call.
        if (AdSettings.getInstance().hasTitleBar()) {
            return getResourceStyle("m4399ad_Dialog_WithTitleBar");
        } else {
            return getResourceStyle("m4399ad_Dialog_NoTitleBar");
        }
    }
}
