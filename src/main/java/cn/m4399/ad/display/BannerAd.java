/*
 * Shows a banner inside a caller-given container: the material's view is inflated into the banner
 * view when it loads, and show() places that banner view into the container with a fade-in. A
 * close fades the banner out and then tears down both views and the container reference, so a
 * later show() on the same instance reports the bad-container error. An auto-closable mode
 * schedules that close after its delay.
 */
package cn.m4399.ad.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdBinder;
import cn.m4399.ad.core.AdSize;
import cn.m4399.ad.core.BaseAd;
import cn.m4399.ad.render.BannerRenderer;
import cn.m4399.ad.core.size.BannerSize;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.view.BannerAdView;
import cn.m4399.support.Logger;

import static org.roid.m4399.media.M4399MediaManager.getResourceAnim;
import static org.roid.m4399.media.M4399MediaManager.getResourceDimen;
import static org.roid.m4399.media.M4399MediaManager.getResourceInteger;
import static org.roid.m4399.media.M4399MediaManager.getResourceString;

public class BannerAd extends BaseAd {
    private ViewGroup container;
    private BannerAdView bannerView;

    public BannerAd(BannerAdView bannerAdView, ViewGroup container, AdArchetype archetype, AdMaterial
            material) {
        super(archetype, material);
        this.bannerView = bannerAdView;
        // Starts empty and gone, so isBannerShowing() is false until show() makes it visible.
        this.bannerView.removeAllViews();
        this.bannerView.setVisibility(View.GONE);
        this.container = container;
    }

    @Override
    public AdSize createSize() {
        return new BannerSize(getResourceDimen("m4399ad_banner_ad_width"), getResourceDimen
                ("m4399ad_banner_ad_height"), getResourceInteger("m4399ad_banner_ad_spec_width"),
                getResourceInteger("m4399ad_banner_ad_spec_height"));
    }

    @Override
    protected AdBinder createBinder() {
        return new BannerRenderer();
    }

    protected boolean isBannerShowing() {
        return bannerView != null && bannerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMaterialLoaded(AdMaterial material) {
        // Adds the inflated view without calling the base method; show() later moves the whole
        // banner view into the container.
        View adView = material.inflate(this, createBinder(), createSize(), archetype);
        bannerView.addView(adView);
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        // A banner already visible is left as it is, with no callback to the new listener.
        if (isBannerShowing()) {
            return;
        }

        // The error goes straight to the given listener and no impression is counted, because
        // super.show() has not run yet.
        if (container == null) {
            listener.onAdError(activity.getString(getResourceString("m4399ad_error_bad_container")));
            Logger.error("Have you provide banner ad container use: 'MobileAds" +
                    ".Banner.Prototype.withContainer(ViewGroup)' ?");
            return;
        }

        // 1. Count and impression
        super.show(activity, listener);

        // 2. Show animation
        container.removeAllViews();
        // The container is emptied just before this, so it ends up holding only the banner view.
        container.addView(bannerView);
        bannerView.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), getResourceAnim
                ("m4399ad_anim_fade_in"));
        bannerView.startAnimation(animation);

        AdCloseMode closeMode = archetype.getAdCloseMode();
        if (closeMode.isAutoClosable()) {
            // Posted on the banner view; for a delay of 5 seconds the close runs after 5 * 1000 =
            // 5000 ms. If the banner is no longer showing by then, close() only runs the
            // null-checked teardown.
            bannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, closeMode.getDelaySeconds() * 1000);
        }
    }

    private void destroyBanner() {
        if (bannerView != null) {
            // Hidden first so isBannerShowing() turns false; the nulled fields make a repeat
            // teardown do nothing.
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.removeAllViews();
            bannerView = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        Logger.info("banner ad is destroyed");
    }

    @Override
    public void close() {
        // A visible banner fades out and is torn down when the animation ends, while super.close()
        // sends the dismissed callback at once. A banner not showing is torn down directly, with
        // no dismissed callback.
        if (isBannerShowing()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), getResourceAnim
                    ("m4399ad_anim_fade_out"));
            bannerView.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    destroyBanner();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            super.close();
        } else {
            destroyBanner();
        }
    }
}
