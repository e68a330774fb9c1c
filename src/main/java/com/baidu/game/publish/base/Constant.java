package com.baidu.game.publish.base;

import com.baidu.game.unisdk.UniSDKSetting;

public final class Constant {

    private Constant() {
    }

    /** The mode the game's settings gave at init. In WEAK_LINE mode a guest logs in locally. */
    public static UniSDKSetting.SDKMode sdkMode = UniSDKSetting.SDKMode.ONLINE;
}
