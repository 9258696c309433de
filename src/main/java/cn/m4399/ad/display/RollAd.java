/*
 * Shows a roll ad in its own roll view, with a scale and container set through configure(). Each
 * show() counts the impression first, then inflates a fresh view from the stored material with a
 * binder built from the current scale, fades it in and sets up the close control. The close button
 * only hides the roll and reports a manual hide, while close() tears the views down and sends the
 * dismissed callback only if the roll was still visible.
 */
package cn.m4399.ad.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.core.BaseAd;
import cn.m4399.ad.render.RollRenderer;
import cn.m4399.ad.core.size.RollSize;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.view.RollAdView;
import cn.m4399.support.Logger;

import static org.roid.m4399.media.M4399MediaManager.getResourceAnim;
import static org.roid.m4399.media.M4399MediaManager.getResourceDimen;
import static org.roid.m4399.media.M4399MediaManager.getResourceDrawable;
import static org.roid.m4399.media.M4399MediaManager.getResourceId;
import static org.roid.m4399.media.M4399MediaManager.getResourceInteger;
import static org.roid.m4399.media.M4399MediaManager.getResourceString;

public class RollAd extends BaseAd {
    private RollAdView rollView;
    private ViewGroup container;
    private CloseCountdown closeCountdown;
    // Only a scale in (0, 2] is accepted
    private double scale = 1;

    public RollAd(RollAdView rollViewer, AdArchetype archetype, AdMaterial
            material) {
        super(archetype, material);
        rollView = rollViewer;
        rollView.removeAllViews();
        rollView.setVisibility(View.GONE);
    }

    public void configure(double scale, ViewGroup container) {
        // Out-of-range values keep the earlier scale: 2.5 or 0 leaves it at 1 on a fresh ad, while
        // 1.5 is taken. The container is stored even when null.
        if (scale > 0 && scale <= 2) {
            this.scale = scale;
        }
        this.container = container;
    }

    @Override
    public AdSize createSize() {
        return new RollSize(getResourceDimen("m4399ad_interstitial_ad_width"),
                getResourceDimen("m4399ad_interstitial_ad_height"),
                getResourceInteger("m4399ad_interstitial_ad_spec_width"),
                getResourceInteger("m4399ad_interstitial_ad_spec_height"));
    }

    @Override
    protected AdBinder createBinder() {
        // The scale is read when the binder is made, so configure() must run before show() for it
        // to take effect.
        return new RollRenderer(scale);
    }

    public void autoHide() {
        hide(false);
    }

    /**
     * Does nothing unless the roll is visible; usrHid tells the listener whether the user hid it
     * (true) or autoHide() did (false). The listener is kept, unlike on dismissal.
     */
    private void hide(boolean usrHid) {
        if (isRollShowing()) {
            rollView.setVisibility(View.INVISIBLE);
            // configure() may have left no container; the roll is hidden all the same.
            if (container != null) {
                container.removeView(rollView);
            }
            notifyHided(usrHid);
        }
    }

    protected boolean isRollShowing() {
        return rollView != null && rollView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        Logger.verbose("--------------: %s, %s, %s, %s", getResourceId("m4399ad_id_view_close_ad"),
                getResourceId("m4399ad_id_view_ad_content"), view.getId(), view.getClass().getName());

        int id = view.getId();
        // The Close button
        int idForClose = getResourceId("m4399ad_id_view_close_ad");
        // The clickable area of the roll view.
        int idForContent = getResourceId("m4399ad_id_view_ad_content");

        // The close button hides rather than closes, so the views and material stay and the ad can
        // be shown again.
        if (id == idForClose) {
            hide(true);
        } else if (id == idForContent) {
            // Only content clicks reach the base handler, which sends the click callback, event 2
            // and the material action.
            super.onClick(view);
        }
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        // The impression is counted before the view is built. Unlike the banner, there is no check
        // for an already visible roll; a repeat show replaces the view.
        super.show(activity, listener);

        View adView = material.inflate(this, createBinder(), createSize(), archetype);

        // Setup content view
        rollView.removeAllViews();
        rollView.addView(adView);
        rollView.setVisibility(View.VISIBLE);

        // Animation
        Animation ani = AnimationUtils.loadAnimation(getContext(), getResourceAnim
                ("m4399ad_anim_fade_in"));
        rollView.startAnimation(ani);

        // Must follow addView, because the close controls are found inside rollView.
        setupCloseButton();
    }

    private void setupCloseButton() {
        AdCloseMode closeMode = archetype.getAdCloseMode();
        if (closeMode.isAutoClosable()) {
            TextView countdown = (TextView) rollView.findViewById(getResourceId
                    ("m4399ad_id_tv_close_ad"));
            String fmt = getContext().getString(getResourceString("m4399ad_fmt_close_ad_delayed"));
            // A countdown left from an earlier show stops, so that only this one closes the ad.
            if (closeCountdown != null) {
                closeCountdown.cancel();
            }
            closeCountdown = new CloseCountdown(this, countdown, closeMode.getDelaySeconds(), fmt);

            // Start count
            closeCountdown.start();
        } else {
            // Without auto-close the close button only gets its icon here.
            ImageButton closeButton = (ImageButton) rollView.findViewById(getResourceId
                    ("m4399ad_id_view_close_ad"));
            closeButton.setImageResource(getResourceDrawable("m4399ad_ic_close_ad"));
        }
    }

    private void destroyViews() {
        // Cleanup views
        if (rollView != null) {
            rollView.setVisibility(View.INVISIBLE);
            rollView.removeAllViews();
            rollView = null;
        }

        if (closeCountdown != null) {
            closeCountdown.cancel();
            closeCountdown = null;
        }

        // Cleanup the container.
        container = null;

        Logger.info("Roll ad is destroyed");
    }

    @Override
    public void close() {
        // super.close() sends the dismissed callback and drops the material only for a visible
        // roll; the views are destroyed either way, leaving rollView null.
        if (isRollShowing()) {
            super.close();
        }
        destroyViews();
    }
}
