package com.baidu.game.unisdk;

/**
 * What the game (Unity) hears about interstitial ads.
 */
public interface BDUniSDKInterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(String error);

    /** The ad opened; adSource is the source the rotation picked. */
    void onInterstitialAdShowSucceeded(String adSource);

    /** Nothing was shown: "3" when the rotation found no source, else the ad SDK's error. */
    void onInterstitialAdShowFailed(String error);

    void onInterstitialAdClosed();
}
