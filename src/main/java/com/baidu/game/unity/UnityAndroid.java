/*
 * Gives Unity instance methods for the float view, interstitial and rewarded video ads, ad
 * strategy checks and AppsFlyer start, each forwarding to static UniSDK methods. The constructor
 * builds a UniSDK and keeps it in a static field, so every instance shares the most recently
 * constructed one. Listeners are kept in static fields and handed to UniSDK, which reports ad
 * events through them.
 */
package com.baidu.game.unity;

import android.app.Activity;

import com.baidu.game.unisdk.BDUniSDKInterstitialListener;
import com.baidu.game.unisdk.BDUniSDKRewardedVideoListener;
import com.baidu.game.unisdk.UniSDK;

/**
 * 对Unity提供的Android 接口
 */
public class UnityAndroid {
    /**
     * Static, so constructing a second UnityAndroid replaces the UniSDK created by the first.
     */
    public static UniSDK sdk;
    public static BDUniSDKInterstitialListener interstitialListener;
    public static BDUniSDKRewardedVideoListener rewardedVideoListener;

    public UnityAndroid(Activity activity, int screenX, int screenY, int width, int height) {
        // The screen position and size values are passed straight to UniSDK without checks.
        sdk = new UniSDK(activity, screenX, screenY, width, height);
    }

    // 自定义浮标相关
    /**
     * 加载浮标
     */
    public void load() {
        UniSDK.loadFloatView();
    }

    /**
     * 显示浮标
     */
    public void show() {
        UniSDK.showFloatView();
    }

    /**
     * 隐藏浮标
     */
    public void hide() {
        UniSDK.hideFloatView();
    }

    /**
     * 销毁浮标
     */
    public void destroy() {
        // Calls UniSDK.destoryFloatView, spelled as UniSDK declares it.
        UniSDK.destoryFloatView();
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd(Activity activity) {
        UniSDK.loadInterstitialAd(activity);

    }

    /**
     * 显示插屏广告
     */
    public void showInterstitialAd(Activity activity) {
        UniSDK.showInterstitialAd(activity);
    }

    /**
     * 判断插屏广告是否已经准备好
     *
     * @return true - 插屏已经准备好 false - 插屏没有准备好
     */
    public boolean isAdReadyInterstitialAd(Activity context) {
        // Returns UniSDK's answer unchanged.
        if(UniSDK.isAdReadyInterstitialAd(context)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 设置插屏监听器
     */
    public void setInterstitialListener(BDUniSDKInterstitialListener listener) {
        // The static field is set before forwarding, so it keeps pointing at the listener UniSDK
        // was given.
        interstitialListener = listener;
        UniSDK.setInterstitialListener(interstitialListener);
    }

    /**
     * 当插屏广告关闭时调用的方法
     */
    public void onInterstitialAdClose() {
        UniSDK.onInterstitialAdClose();
    }

    /**
     * 增加插屏展示次数的统计
     */
    public void onInterstitialDispalyCountAdd() {
        UniSDK.onInterstitialDispalyCountAdd();
    }

    /**
     * 视频广告
     */
    public void showRewardedVideoAd(Activity activity) {
        UniSDK.showRewardedVideo(activity);
    }

    /**
     * 判断视频广告是否已经准备好
     *
     * @return true - 视频已经准备好 false - 视频没有准备好
     */
    public boolean isAdReadyRewardedVideoAd(Activity context) {
        // Returns UniSDK's answer unchanged.
        if(UniSDK.isAdReadyRewardedVideo(context)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 设置视频监听器
     */
    public void setRewardedVideoListener(BDUniSDKRewardedVideoListener listener) {
        rewardedVideoListener = listener;
        // Forwards to UniSDK.setRewardVideoListener, whose name differs from this method's.
        UniSDK.setRewardVideoListener(rewardedVideoListener);
    }
    
    /**
     * 广告策略限制
     */
    public boolean adStrategyLimit() {
    	// Only an empty string gives false; any other string gives true, and a null result would
    	// throw NullPointerException from equals.
    	if (UniSDK.isPassAdStrategyLimit().equals("")) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
    /**
     * 广告展示策略
     */
    public boolean adStrategyShow() {
    	// Passes UniSDK's boolean through unchanged.
    	if (UniSDK.isAdStrategyShow()) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public void appsFlyerstart(Activity activity) {
    	// Passes the activity straight to UniSDK.
    	UniSDK.appsFlyerstart(activity);
    }
}
