/*
 * Dialog ad with a canvas-sized layout from CanvasRenderer, shown by DialogAd in a dialog whose
 * theme depends on the title-bar setting.
 */
package cn.m4399.ad.display;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSettings;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.render.CanvasRenderer;
import cn.m4399.ad.core.size.CanvasSize;
import cn.m4399.ad.model.material.AdMaterial;

import static org.roid.m4399.media.M4399MediaManager.getResourceStyle;

public class CanvasAd extends DialogAd {

    public CanvasAd(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    @Override
    public AdSize createSize() {
        return new CanvasSize();
    }

    @Override
    protected AdBinder createBinder() {
        return new CanvasRenderer();
    }

    @Override
    protected int getDialogTheme() {
        // The setting is read on each call, so a change applies to the next dialog built.
        if (AdSettings.getInstance().hasTitleBar()) {
            return getResourceStyle("m4399ad_Dialog_WithTitleBar");
        } else {
            return getResourceStyle("m4399ad_Dialog_NoTitleBar");
        }
    }
}
