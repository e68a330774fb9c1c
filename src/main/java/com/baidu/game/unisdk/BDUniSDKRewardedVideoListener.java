package com.baidu.game.unisdk;

/**
 * What the game (Unity) hears about rewarded videos.
 */
public interface BDUniSDKRewardedVideoListener {
    void onRewardedVideoAvailabilityChanged(boolean available);

    /** The video opened; adSource is the source the rotation picked. */
    void onRewardedVideoAdOpened(String adSource);

    /** The video was watched to its end: give the player the reward. */
    void onRewardedVideoAdRewarded(String adSource);

    /** Nothing was shown: "3" when the rotation found no source, else the ad SDK's error. */
    void onRewardedVideoAdShowFailed(String error);

    void onRewardedVideoAdClosed();
}
