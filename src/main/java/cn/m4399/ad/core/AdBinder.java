package cn.m4399.ad.core;

import android.view.View;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;

/**
 * Builds the view of one ad type for a material.
 */
public interface AdBinder {
    View renderImage(View.OnClickListener listener, ImageMaterial material, AdSize adSize,
                     AdCloseMode closeMode);

    View renderVideo(View.OnClickListener listener, VideoMaterial material, AdSize adSize,
                     AdCloseMode closeMode);
}
