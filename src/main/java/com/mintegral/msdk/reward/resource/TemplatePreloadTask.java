/*
 * Defers loading a campaign's reward template into a web view until the task runs, by handing the
 * manager its stored arguments plus the template URL and that URL's local resource path.
 */
package com.mintegral.msdk.reward.resource;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.LogUtils;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.videocommon.listener.TemplateLoadListener;

import java.util.List;

final class TemplatePreloadTask implements Runnable {
    final RewardCampaignsResourceManager manager;
    final boolean preloadFlag;
    final WindVaneWebView webView;
    final CampaignEx campaign;
    final List campaigns;
    final String unitId;
    final TemplateLoadListener listener;
    final String resourceName;

    /**
     * Only stores references; nothing is checked here, so a null campaign or template mode
     * surfaces later, when run dereferences it.
     */
    TemplatePreloadTask(RewardCampaignsResourceManager manager, boolean preloadFlag, WindVaneWebView webView,
            CampaignEx campaign, List campaigns, String unitId, TemplateLoadListener listener, String resourceName) {
        this.manager = manager;
        this.preloadFlag = preloadFlag;
        this.webView = webView;
        this.campaign = campaign;
        this.campaigns = campaigns;
        this.unitId = unitId;
        this.listener = listener;
        this.resourceName = resourceName;
    }

    @Override
    public final void run() {
        LogUtils.debug("RewardCampaignsResourceManager_test", "开始预加载播放模板 55");
        // The same template URL is read twice, once as the URL to load and once to look up its
        // downloaded resource path, and the manager's own handler is passed back to it.
        this.manager.loadTemplateInWebView(this.preloadFlag, this.webView, this.campaign.getRewardTemplateMode().getUrl(), 0, this.campaign,
                this.campaigns,
                com.mintegral.msdk.videocommon.download.ResourceDownloadManager.getInstance().getResourcePath(this.campaign.getRewardTemplateMode().getUrl()), this.unitId,
                this.listener, this.resourceName, this.manager.handler);
    }
}
