package cn.m4399.ad.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.BaseAd;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.ActivityUtils;
import cn.m4399.support.Logger;

import static org.roid.m4399.media.M4399MediaManager.getResourceDrawable;
import static org.roid.m4399.media.M4399MediaManager.getResourceId;
import static org.roid.m4399.media.M4399MediaManager.getResourceString;

/**
 * Base for ads hosted in a Dialog. The content view is inflated when material loads and set into
 * each new dialog.
 */
public abstract class DialogAd extends BaseAd {
    // Contents
    private View contentView;

    // Hosts the ad content
    private Dialog dialog;
    // For close countdown
    private CloseCountdown closeCountdown;

    DialogAd(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    protected abstract int getDialogTheme();

    /**
     * Needs contentView to be set. Auto-closable ads show a countdown text; others show a close
     * button image.
     */
    private void initCloseButton() {
        AdCloseMode closeMode = archetype.getAdCloseMode();
        if (closeMode.isAutoClosable()) {
            TextView countdown = (TextView) contentView.findViewById(getResourceId
                    ("m4399ad_id_tv_close_ad"));
            String fmt = getContext().getString(getResourceString("m4399ad_fmt_close_ad_delayed"));
            closeCountdown = new CloseCountdown(this, countdown, closeMode.getDelaySeconds(), fmt);

            // Start count
            closeCountdown.start();
        } else {
            ImageButton closeButton = (ImageButton) contentView.findViewById(getResourceId
                    ("m4399ad_id_view_close_ad"));
            closeButton.setImageResource(getResourceDrawable("m4399ad_ic_close_ad"));
        }
    }

    protected boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onMaterialLoaded(AdMaterial material) {
        super.onMaterialLoaded(material);
        contentView = material.inflate(this, createBinder(), createSize(), archetype);
    }

    @Override
    public void close() {
        // Dismissed is notified before the dialog and countdown are torn down.
        super.close();

        // Close ad view
        if (isDialogShowing()) {
            dialog.dismiss();
        }

        // Close countdown
        if (closeCountdown != null) {
            closeCountdown.cancel();
            closeCountdown = null;
        }

        // Without a content view, a later show() cannot build a dialog until material is loaded
        // again.
        contentView = null;
        dialog = null;

        Logger.debug("%s: canvas or interstitial ad is destroyed", this.getClass().getSimpleName());
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        // Dismiss a dialog still showing from an earlier show
        if (isDialogShowing()) {
            // The earlier dialog is dropped without close(), so no dismissed callback is sent for
            // it. Its countdown stops, and it gives the content view up to the new dialog.
            dialog.dismiss();
            dialog = null;
            if (closeCountdown != null) {
                closeCountdown.cancel();
                closeCountdown = null;
            }
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }

        // The activity must be able to host a dialog
        if (!ActivityUtils.isValid(activity)) {
            // Returns before the impression is counted. Reported straight to the given listener,
            // because super.show() has not stored it yet.
            listener.onAdError(getContext().getString(getResourceString
                    ("m4399ad_error_invalid_context")));
            return;
        }

        try {
            dialog = new Dialog(activity, getDialogTheme());
            dialog.setContentView(contentView, contentView.getLayoutParams());

            dialog.show();
            // Cancelling, for example with back, goes through close(), so the dismissed callback
            // and cleanup run.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    close();
                }
            });

            // Runs after show(), once the content view is attached.
            initCloseButton();
        } catch (Exception e) {
            Logger.error("ERROR: show ad dialog failed: %s", e.getMessage());
            // Any failure while building or showing the dialog is reported as an ad error, to the
            // given listener, and no impression is counted for it.
            listener.onAdError(getContext().getString(getResourceString
                    ("m4399ad_error_show_dialog_exception")));
            return;
        }

        // The impression is counted after the dialog is shown.
        super.show(activity, listener);
    }
}
