/*
 * Passes IronSource's interstitial events on to the game's listener and shows an ad at the source
 * UniSDK.interstitialSourceLimit picks. The constructor registers one static IronSource listener,
 * and all the other methods act on static state. So every instance feeds the same game listener
 * and shares the same adSource, which show records for the later show-succeeded event.
 */
package com.baidu.game.unisdk;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * An interstitial ad through IronSource, shown at the source UniSDK.interstitialSourceLimit picks.
 * UniSDK makes a new one for each call, so the game's listener is kept for all of them.
 */
public class BDUniSDKInterstitial {
    /**
     * Static, so a listener set through one instance still hears events from ads loaded or shown
     * through another.
     */
    private static BDUniSDKInterstitialListener listener;
    private static String adSource = "";

    /**
     * One listener object serves all instances; each callback skips the game when no listener has
     * been set yet.
     */
    private static final InterstitialListener IRON_SOURCE_LISTENER = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            if (listener != null) {
                listener.onInterstitialAdReady();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(error.getErrorMessage());
            }
        }

        // Opening is not passed on; the game learns that an ad was shown from
        // onInterstitialAdShowSucceeded.
        @Override
        public void onInterstitialAdOpened() {
        }

        @Override
        public void onInterstitialAdClosed() {
            if (listener != null) {
                listener.onInterstitialAdClosed();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            if (listener != null) {
                listener.onInterstitialAdShowSucceeded(adSource);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            if (listener != null) {
                listener.onInterstitialAdShowFailed(error.getErrorMessage());
            }
        }
    };

    public BDUniSDKInterstitial(Activity activity) {
        IronSource.setInterstitialListener(IRON_SOURCE_LISTENER);
    }

    public void setBDUniSDKInterstitialListener(BDUniSDKInterstitialListener listener) {
        BDUniSDKInterstitial.listener = listener;
    }

    public void load(Activity activity) {
        IronSource.loadInterstitial();
    }

    public boolean isReadyToShow() {
        return IronSource.isInterstitialReady();
    }

    /** "3" from the rotation means no source is on: the listener hears it and nothing shows. */
    public void show() {
        String source = UniSDK.interstitialSourceLimit();
        if ("3".equals(source)) {
            if (listener != null) {
                listener.onInterstitialAdShowFailed(source);
            }
            return;
        }
        // Stored before the show call so the success callback reports this source; a show refused
        // for "3" keeps the previous value.
        adSource = source;
        IronSource.showInterstitial(source);
    }
}
