/*
 * Renders a canvas-style image ad. It inflates the canvas layout, sizes the image from the AdSize
 * measure, then fills a ViewStub with either a delayed auto-close view or a manual close button,
 * chosen by the close mode. The same listener handles clicks on the image and the close control,
 * and the root gets centered FrameLayout parameters at the frame size.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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

public class CanvasRenderer implements AdBinder {

    /**
     * Inflates without a parent, so renderImage must supply the root layout params itself.
     */
    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater().inflate(
                M4399MediaManager.getResourceLayout("m4399ad_canvas_content"), null);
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
        // The measure is computed from the material before any view work; its image and frame
        // sizes drive both sets of layout params.
        final AdSize.Measure measure = s.measure(m);

        final View root = inflateLayout();
        final ImageView content = (ImageView) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_view_ad_content"));

        // Reset image size
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = measure.imageWidth;
        params.height = measure.imageHeight;

        content.setImageBitmap(m.getImage());
        content.setOnClickListener(l);

        ViewStub closeView = (ViewStub) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_close_view_stub"));
        // The stub's layout resource must be chosen before inflate(), because a ViewStub can be
        // inflated only once.
        if (c.isAutoClosable()) {
            closeView.setLayoutResource(M4399MediaManager.getResourceLayout(
                    "m4399ad_tv_delay_auto_close"));
        } else {
            closeView.setLayoutResource(M4399MediaManager.getResourceLayout(
                    "m4399ad_img_btn_manual_close"));
            // The manual button wraps its own content, while the auto-close view keeps whatever
            // size the stub declares in XML.
            closeView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            closeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The inflated view replaces the stub and takes its layout params, which is why the params
        // were changed first.
        closeView.inflate();

        // The close control exists only after the stub has inflated. Both stub layouts must use
        // this id, or closeBtn is null.
        final View closeBtn = root.findViewById(M4399MediaManager.getResourceId(
                "m4399ad_id_view_close_ad"));
        closeBtn.setOnClickListener(l);

        // Sized to the measured frame and centered in a FrameLayout parent; the image inside may
        // be smaller than the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                measure.frameWidth, measure.frameHeight);
        layoutParams.gravity = Gravity.CENTER;

        root.setLayoutParams(layoutParams);

        return root;
    }
}
