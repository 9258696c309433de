/*
 * Builds or binds the rewarded-video screen. renderVideo inflates a fresh layout, while bindVideo
 * applies the same wiring to a root the caller already holds; both go through bindVideoViews. That
 * helper sizes the video surface, fills and shows the shared ad-action container, and hides or
 * wires the close control depending on the material. It also wires the sound control and gives the
 * root centered FrameLayout params. Image materials are rejected.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.InflaterHolder;

import org.roid.m4399.media.M4399MediaManager;

public class RewardedVideoRenderer implements AdBinder {

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater().inflate(
                M4399MediaManager.getResourceLayout("m4399ad_fragment_rewarded_video"), null);
    }

    /**
     * The root must contain a SurfaceView whose params are RelativeLayout params, an action
     * container that is a LinearLayout, a close view and a sound-control container, all under the
     * ids used below.
     */
    private void bindVideoViews(View root,
                                View.OnClickListener l,
                                VideoMaterial m,
                                AdSize s,
                                AdCloseMode c) {
        final AdSize.Measure measure = s.measure(m);
        final SurfaceView content = (SurfaceView) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_view_ad_content"));

        // This cast assumes the surface's parent is a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        params.width = measure.imageWidth;
        params.height = measure.imageHeight;

        // AdAction
        final LinearLayout adActionContainer = (LinearLayout) root.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_ad_action_container_shared"));
        // The material's action fills the container first, and the container is shown only
        // afterwards. The action button lookup below relies on that content.
        m.getAdAction().inflate(adActionContainer);
        adActionContainer.setVisibility(View.VISIBLE);
        // The container and its action button both report to the same listener, so the whole area
        // and the button both act as click targets.
        adActionContainer.setOnClickListener(l);

        adActionContainer.findViewById(M4399MediaManager.getResourceId("m4399ad_id_btn_ad_action"))
                .setOnClickListener(l);

        // Closability comes from the material here, not from the close mode passed in. A
        // non-closable video hides the close view entirely.
        if (m.isClosable()) {
            final View closeBtn = root.findViewById(M4399MediaManager
                    .getResourceId("m4399ad_id_view_close_ad"));
            closeBtn.setOnClickListener(l);
        } else {
            root.findViewById(M4399MediaManager.getResourceId("m4399ad_id_view_close_ad"))
                    .setVisibility(View.GONE);
        }

        // The sound control shares the listener with the other controls.
        root.findViewById(M4399MediaManager.getResourceId("m4399ad_id_fl_sound_control_container"))
                .setOnClickListener(l);

        // The frame size from the measure becomes the root's size, centered in a FrameLayout
        // parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                measure.frameWidth, measure.frameHeight);
        layoutParams.gravity = Gravity.CENTER;

        root.setLayoutParams(layoutParams);
    }

    @Override
    public View renderVideo(View.OnClickListener l,
                            VideoMaterial m,
                            AdSize s,
                            AdCloseMode c) {
        final View root = inflateLayout();

        bindVideoViews(root, l, m, s, c);

        return root;
    }

    /**
     * Does the same wiring as renderVideo but skips inflation, for a root the caller already
     * holds.
     */
    public void bindVideo(View root,
                          View.OnClickListener l,
                          VideoMaterial m,
                          AdSize s,
                          AdCloseMode c) {
        bindVideoViews(root, l, m, s, c);
    }

    @Override
    public View renderImage(View.OnClickListener l,
                            ImageMaterial m,
                            AdSize s,
                            AdCloseMode c) {
        // Image materials are always refused by this renderer.
        throw new UnsupportedOperationException("Rewarded Video not support image material");
    }
}
