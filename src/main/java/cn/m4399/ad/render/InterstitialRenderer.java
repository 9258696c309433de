/*
 * Renders an interstitial image ad. It inflates the interstitial layout, sizes a rounded image
 * view from the AdSize measure, and fills a close ViewStub according to the close mode. One
 * listener is wired to both the image and the close control. The root receives centered
 * FrameLayout parameters at the measured frame size, since it is inflated without a parent.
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

import org.roid.m4399.media.M4399MediaManager;

public class InterstitialRenderer implements AdBinder {

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater().inflate(
                M4399MediaManager.getResourceLayout("m4399ad_interstitial_content"), null);
    }

    @Override
    public View renderVideo(View.OnClickListener l,
                            VideoMaterial m,
                            AdSize s,
                            AdCloseMode c) {
        return null;
    }

    @Override
    public View renderImage(View.OnClickListener l,
                            ImageMaterial m,
                            AdSize s,
                            AdCloseMode c) {
        // Image and frame sizes both come from this one measure of the material.
        final AdSize.Measure measure = s.measure(m);

        final View root = inflateLayout();
        final AdRoundedImageView content = (AdRoundedImageView) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_view_ad_content"));

        // Reset image size
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = measure.imageWidth;
        params.height = measure.imageHeight;

        // The corner radius is passed as a dimension resource id, not a pixel value.
        content.setRoundedImage(m.getImage(),
                M4399MediaManager.getResourceDimen("m4399ad_interstitial_image_corner_radius"));
        content.setOnClickListener(l);

        final ViewStub closeView = (ViewStub) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_close_view_stub"));
        // The layout resource has to be set before the single allowed inflate() call on the stub.
        if (c.isAutoClosable()) {
            closeView.setLayoutResource(M4399MediaManager.getResourceLayout(
                    "m4399ad_tv_delay_auto_close"));
        } else {
            closeView.setLayoutResource(M4399MediaManager.getResourceLayout(
                    "m4399ad_img_btn_manual_close"));
            // Only the manual close button is switched to wrap_content; the auto-close text keeps
            // the stub's XML size.
            closeView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            closeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // After this call the stub is gone, and its layout params move to the inflated close view.
        closeView.inflate();

        // The lookup has to come after inflate(), since the close view does not exist until then.
        final View closeBtn = root.findViewById(M4399MediaManager
                .getResourceId("m4399ad_id_view_close_ad"));
        closeBtn.setOnClickListener(l);

        // Setting these params is required because the root was inflated with a null parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                measure.frameWidth, measure.frameHeight);
        layoutParams.gravity = Gravity.CENTER;

        root.setLayoutParams(layoutParams);

        return root;
    }
}
