package com.baidu.game.unisdk.interstitial;

import sdk.ad.core.model.RewardedVideoConfig;

/**
 * An interstitial material: its file on two mirrors and its download page, as a rewarded-video
 * config has them, plus its picture.
 */
public class InterstitialMaterial extends RewardedVideoConfig {
    private String materialUrl;

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }
}
