package com.baidu.game.unisdk.rewardvideo;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

/**
 * Follows the app's lifecycle for the rewarded video playing (if any): it pauses while the app
 * is paused or in the background and plays on when the app is back.
 */
public class BDRewardVideo {
    /** The activity a rewarded video plays over, from its show until it closes; else null. */
    public static Activity activity;

    public void videoOnResume() {
        if (activity != null) {
            IronSource.onResume(activity);
        }
    }

    public void videoOnPause() {
        if (activity != null) {
            IronSource.onPause(activity);
        }
    }

    /** The app went to the background: the video stays paused until the next resume. */
    public void videoOnStop() {
        videoOnPause();
    }
}
