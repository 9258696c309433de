/*
 * Builds a banner view from an image material. It inflates a fixed banner layout, sizes the image
 * from the measure computed by AdSize, and sends clicks on both the image and the close control to
 * one listener. The root is given centered FrameLayout parameters at the frame size. Video
 * materials are rejected.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.InflaterHolder;

import org.roid.m4399.media.M4399MediaManager;

public class BannerRenderer implements AdBinder {

    @Override
    public View renderImage(View.OnClickListener listener,
                            ImageMaterial material,
                            AdSize adSize,
                            AdCloseMode closeMode) {
        // One measure supplies both the inner image size and the outer frame size used further
        // down.
        final AdSize.Measure measure = adSize.measure(material);

        final RelativeLayout root = inflateLayout();
        final ImageView content = (ImageView) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_view_ad_content"));

        // Reset image size
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The layout's own image size is overwritten, so the XML values only act as defaults
        // before this point.
        params.width = measure.imageWidth;
        params.height = measure.imageHeight;

        content.setImageBitmap(material.getImage());
        content.setOnClickListener(listener);

        final View closeView = root.findViewById(M4399MediaManager
                .getResourceId("m4399ad_id_view_close_ad"));
        // The close control shares the content's listener, so clicks reach the caller through one
        // callback.
        closeView.setOnClickListener(listener);

        // Inflating with a null parent leaves the root without usable layout params, so they are
        // set here for a FrameLayout parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                measure.frameWidth, measure.frameHeight);
        layoutParams.gravity = Gravity.CENTER;

        root.setLayoutParams(layoutParams);

        return root;
    }

    /**
     * The null parent is intentional; the lint warning is suppressed and the params are applied
     * later in renderImage.
     */
    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater().inflate(
                M4399MediaManager.getResourceLayout("m4399ad_banner_content"), null);
    }

    @Override
    public View renderVideo(View.OnClickListener l,
                            VideoMaterial m,
                            AdSize s,
                            AdCloseMode c) {
        // Asking this renderer to draw a video always throws.
        throw new UnsupportedOperationException(BannerRenderer.class.getSimpleName()
                + " NOT support this material type");
    }
}
