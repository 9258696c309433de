package cn.m4399.ad.core.size;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.support.ResourcesHolder;

/**
 * The whole screen is the frame; the material's image keeps its own aspect ratio inside it.
 */
public class CanvasSize extends AdSize {

    @Override
    public Measure measure(AdMaterial material) {
        DisplayMetrics metrics = ResourcesHolder.getResources().getDisplayMetrics();
        Bitmap image = ((ImageMaterial) material).getImage();
        return fit(metrics.widthPixels, metrics.heightPixels, image.getWidth(), image.getHeight());
    }
}
