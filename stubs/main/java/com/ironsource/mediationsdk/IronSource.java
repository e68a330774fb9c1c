/*
 * Stand-in for the IronSource mediation SDK (com.ironsource.mediationsdk.IronSource), which is not
 * served. It keeps the SDK's shape for the calls the project makes: init with an app key, one
 * interstitial loaded at a time, rewarded videos available once initialised (the next one loads
 * while one plays), ads that play for AD_LENGTH_MS on the main looper (paused by onPause,
 * continued by onResume; a new ad replaces one still playing), and an impression (ad network =
 * the placement shown) for every ad shown. Listeners are called on the main looper.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSource {
    private static final String TAG = "IronSource";
    /** How long a shown ad plays before it closes by itself. */
    public static final long AD_LENGTH_MS = 5000;
    /** What one impression earns, in USD; a run may set it, as a network's price would. */
    public static volatile double revenuePerImpression = 0;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static String appKey;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    /** The ad playing now, or null. */
    private static Playing playing;

    private static final class Playing implements Runnable {
        final boolean rewarded;
        final String placement;
        long remaining = AD_LENGTH_MS;
        long resumedAt;
        boolean paused;

        Playing(boolean rewarded, String placement) {
            this.rewarded = rewarded;
            this.placement = placement;
        }

        void play() {
            paused = false;
            resumedAt = SystemClock.uptimeMillis();
            MAIN.postDelayed(this, remaining);
        }

        @Override
        public void run() {
            playing = null;
            if (rewarded) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placement));
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
            } else if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClosed();
            }
        }
    }

    public static void init(Activity activity, String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init: no app key");
            return;
        }
        boolean first = IronSource.appKey == null;
        IronSource.appKey = appKey;
        if (first) {
            final RewardedVideoListener listener = rewardedVideoListener;
            if (listener != null) {
                MAIN.post(() -> listener.onRewardedVideoAvailabilityChanged(true));
            }
        }
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            if (appKey == null) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(508, "init not called"));
                }
                return;
            }
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        MAIN.post(() -> {
            if (!interstitialReady) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no ad to show"));
                }
                return;
            }
            interstitialReady = false;
            start(new Playing(false, placementName));
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return appKey != null;
    }

    public static void showRewardedVideo(String placementName) {
        MAIN.post(() -> {
            if (appKey == null) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no ad to show"));
                }
                return;
            }
            start(new Playing(true, placementName));
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdOpened();
            }
        });
    }

    /** Pauses the ad playing, as the real SDK does when the host activity pauses. */
    public static void onPause(Activity activity) {
        Playing ad = playing;
        if (ad != null && !ad.paused) {
            MAIN.removeCallbacks(ad);
            ad.remaining -= SystemClock.uptimeMillis() - ad.resumedAt;
            ad.paused = true;
        }
    }

    /** Plays on the ad that onPause stopped. */
    public static void onResume(Activity activity) {
        Playing ad = playing;
        if (ad != null && ad.paused) {
            ad.play();
        }
    }

    private static void start(Playing ad) {
        if (playing != null) {
            MAIN.removeCallbacks(playing);
        }
        playing = ad;
        ad.play();
        ImpressionData data = new ImpressionData(ad.placement, ad.rewarded ? "rewarded_video" : "interstitial",
                revenuePerImpression);
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
