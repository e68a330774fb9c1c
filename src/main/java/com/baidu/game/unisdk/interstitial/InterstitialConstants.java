package com.baidu.game.unisdk.interstitial;

import sdk.ad.core.model.AdConfigStore;

/**
 * The ads config shared with the interstitial side; UniSDK hands over its cache once loaded.
 */
public class InterstitialConstants {
    public static AdConfigStore config;
}
