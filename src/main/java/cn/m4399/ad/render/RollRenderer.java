/*
 * Renders a roll image ad scaled by a fixed factor given at construction. The image size from
 * AdSize is multiplied by that factor, and the close control's margins and size are derived from
 * the scaled image. The frame size is not scaled. A close ViewStub is filled according to the
 * close mode, one listener handles the image and close clicks, and the root gets centered
 * FrameLayout params.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.view.AdRoundedImageView;
import cn.m4399.support.InflaterHolder;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourcesHolder;

import org.roid.m4399.media.M4399MediaManager;

public class RollRenderer implements AdBinder {

    /**
     * Multiplier applied to the measured image size and, after clamping, to the manual close
     * button size.
     */
    private final double scale;

    public RollRenderer(double scale) {
        this.scale = scale;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater().inflate(
                M4399MediaManager.getResourceLayout("m4399ad_roll_content"), null);
    }

    @Override
    public View renderVideo(View.OnClickListener l, VideoMaterial m, AdSize s, AdCloseMode c) {
        return null;
    }

    @Override
    public View renderImage(View.OnClickListener l, ImageMaterial m, AdSize s, AdCloseMode c) {
        final AdSize.Measure measure = s.measure(m);
        final View root = inflateLayout();

        Logger.e("Roll ad measure: %s, %s", measure, scale);

        final AdRoundedImageView content = (AdRoundedImageView) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_view_ad_content"));

        // Reset image size
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Casting to int truncates: an image width of 300 at scale 0.55 gives 165, and 301 gives
        // 165 as well.
        params.width = (int) (measure.imageWidth * scale);
        params.height = (int) (measure.imageHeight * scale);

        content.setRoundedImage(m.getImage(),
                M4399MediaManager.getResourceDimen("m4399ad_roll_image_corner_radius"));
        content.setOnClickListener(l);

        final ViewStub closeView = (ViewStub) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_close_view_stub"));
        // Margins and size must be set before inflate(), because the inflated close view takes
        // over the stub's layout params.
        setupCloseView(closeView, measure, c);
        closeView.inflate();

        // The close control exists only after inflation and must carry this id in both close
        // layouts.
        final View closeBtn = root.findViewById(M4399MediaManager
                .getResourceId("m4399ad_id_view_close_ad"));
        closeBtn.setOnClickListener(l);

        // The frame uses the unscaled measure, so with a scale below 1 the image sits inside a
        // larger centered frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                measure.frameWidth, measure.frameHeight);
        layoutParams.gravity = Gravity.CENTER;

        root.setLayoutParams(layoutParams);

        return root;
    }

    /**
     * The stub's params must be MarginLayoutParams, or the cast fails.
     */
    private void setupCloseView(ViewStub closeView, AdSize.Measure measure, AdCloseMode c) {
        // Example: an image height of 360 at scale 0.5 gives 360 * 0.5 / 18 = 10 px for both the
        // right and top margins.
        ViewGroup.MarginLayoutParams params
                = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
        // Close view margin follows the scaled image height
        params.rightMargin = params.topMargin = (int) (measure.imageHeight * scale / 18.0);

        // The auto-close view keeps its XML size and gets only the scaled margins.
        if (c.isAutoClosable()) {
            closeView.setLayoutResource(M4399MediaManager.getResourceLayout(
                    "m4399ad_tv_delay_auto_close"));
        } else {
            closeView.setLayoutResource(M4399MediaManager.getResourceLayout(
                    "m4399ad_img_btn_manual_close"));

            // The button scale is clamped to the range 0.7 to 1.0: scale 0.5 gives 0.7, 1.3 gives
            // 1.0, and 0.85 stays as it is.
            double ratio = scale;
            if (scale < 0.7) ratio = 0.7;
            else if (scale > 1.0) ratio = 1.0;

            // Pixels equal the close-size dimension times the ratio, truncated; a 40 px dimension
            // at ratio 0.7 gives 28.
            final int pixels = (int) (ResourcesHolder.getResources().getDimensionPixelSize(
                    M4399MediaManager.getResourceDimen("m4399ad_imgBtn_close_size")) * ratio);
            params.height = params.width = pixels;
        }
    }
}
