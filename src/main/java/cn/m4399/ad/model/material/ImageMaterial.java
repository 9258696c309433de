/*
 * An ad material whose content is one bitmap. CanvasSize reads that bitmap for the aspect ratio,
 * and inflate hands this material, with the archetype's close mode, to the binder's image
 * renderer.
 */
package cn.m4399.ad.model.material;

import android.graphics.Bitmap;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.model.action.AdAction;

import java.util.List;
import java.util.Map;

public class ImageMaterial extends AdMaterial {
    private final Bitmap image;

    public ImageMaterial(Bitmap image, AdAction adAction, Map<Integer, List<String>> trackingUrls) {
        super(adAction, trackingUrls);
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    @Override
    public View inflate(View.OnClickListener listener, AdBinder binder, AdSize size,
                        AdArchetype archetype) {
        // The material's own type picks the binder method, so callers never test which kind of
        // material they hold.
        return binder.renderImage(listener, this, size, archetype.getAdCloseMode());
    }
}
