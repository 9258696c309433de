/*
 * An ad material for video that carries only whether the ad may be closed. inflate sends it to the
 * binder's video renderer along with the archetype's close mode.
 */
package cn.m4399.ad.model.material;

import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.model.action.AdAction;

import java.util.List;
import java.util.Map;

public class VideoMaterial extends AdMaterial {
    /**
     * Kept apart from the archetype's close mode. Both values reach renderVideo: this flag through
     * the material, the mode as its own argument.
     */
    private final boolean closable;

    public VideoMaterial(boolean closable, AdAction adAction,
                         Map<Integer, List<String>> trackingUrls) {
        super(adAction, trackingUrls);
        this.closable = closable;
    }

    public boolean isClosable() {
        return closable;
    }

    @Override
    public View inflate(View.OnClickListener listener, AdBinder binder, AdSize size,
                        AdArchetype archetype) {
        return binder.renderVideo(listener, this, size, archetype.getAdCloseMode());
    }
}
