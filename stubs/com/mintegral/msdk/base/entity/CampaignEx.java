/*
 * Stand-in for the Mintegral ad SDK's campaign (an ad service that cannot be had here): the
 * campaign's reward template.
 */
package com.mintegral.msdk.base.entity;

public class CampaignEx {
    private final RewardTemplateMode rewardTemplateMode;

    public CampaignEx(String templateUrl) {
        rewardTemplateMode = new RewardTemplateMode(templateUrl);
    }

    public RewardTemplateMode getRewardTemplateMode() {
        return rewardTemplateMode;
    }

    public static class RewardTemplateMode {
        private final String url;

        RewardTemplateMode(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
