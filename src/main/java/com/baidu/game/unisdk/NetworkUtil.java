package com.baidu.game.unisdk;

import android.content.Context;

import platform.game.sdk.util.ErrorNotifier;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return ErrorNotifier.isNetworkAvailable(context);
    }
}
