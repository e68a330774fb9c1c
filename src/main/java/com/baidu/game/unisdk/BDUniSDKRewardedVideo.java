package com.baidu.game.unisdk;

import android.app.Activity;

import com.baidu.game.unisdk.rewardvideo.BDRewardVideo;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * A rewarded video through IronSource, shown at the source UniSDK.rewardVideoSourceLimit picks;
 * each video that opens counts against its source (UniSDK.onRewardVideoDispalyCountAdd). UniSDK
 * makes a new one for each call, so the game's listener is kept for all of them.
 */
public class BDUniSDKRewardedVideo {
    private static BDUniSDKRewardedVideoListener listener;
    private static String adSource = "";

    private static final RewardedVideoListener IRON_SOURCE_LISTENER = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            UniSDK.onRewardVideoDispalyCountAdd();
            if (listener != null) {
                listener.onRewardedVideoAdOpened(adSource);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            BDRewardVideo.activity = null;
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(available);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            if (listener != null) {
                listener.onRewardedVideoAdRewarded(placement.getPlacementName());
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            BDRewardVideo.activity = null;
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(error.getErrorMessage());
            }
        }
    };

    public BDUniSDKRewardedVideo(Activity activity) {
        IronSource.setRewardedVideoListener(IRON_SOURCE_LISTENER);
    }

    public void setBDUniSDKRewardedVideoListener(BDUniSDKRewardedVideoListener listener) {
        BDUniSDKRewardedVideo.listener = listener;
    }

    public boolean isReadyToShow() {
        return IronSource.isRewardedVideoAvailable();
    }

    /** "3" from the rotation means no source is on: the listener hears it and nothing shows. */
    public void show(Activity activity) {
        String source = UniSDK.rewardVideoSourceLimit();
        if ("3".equals(source)) {
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(source);
            }
            return;
        }
        adSource = source;
        BDRewardVideo.activity = activity;
        IronSource.showRewardedVideo(source);
    }
}
