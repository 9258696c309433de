/*
 * Stand-in for the Mintegral ad SDK's reward resource manager (an ad service that cannot be had
 * here): preloads a campaign's reward template on its handler, loading the downloaded copy when
 * there is one, else the URL, and tells the listener.
 */
package com.mintegral.msdk.reward.resource;

import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.videocommon.listener.TemplateLoadListener;

import java.util.List;

public class RewardCampaignsResourceManager {
    final Handler handler = new Handler(Looper.getMainLooper());

    public void preloadTemplate(boolean preloadFlag, WindVaneWebView webView, CampaignEx campaign,
                                List campaigns, String unitId, TemplateLoadListener listener,
                                String resourceName) {
        handler.post(new TemplatePreloadTask(this, preloadFlag, webView, campaign, campaigns,
                unitId, listener, resourceName));
    }

    void loadTemplateInWebView(boolean preloadFlag, WindVaneWebView webView, String url, int retry,
                               CampaignEx campaign, List campaigns, String localPath,
                               String unitId, TemplateLoadListener listener, String resourceName,
                               Handler handler) {
        String loaded = localPath != null ? "file://" + localPath : url;
        webView.loadUrl(loaded);
        listener.onLoaded(webView, loaded, unitId);
    }
}
