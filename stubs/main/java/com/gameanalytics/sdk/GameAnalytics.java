/*
 * Stand-in for the GameAnalytics SDK (com.gameanalytics.sdk.GameAnalytics), which is not served.
 * initialize keeps the game's keys; without both keys the SDK stays uninitialised, as the real one
 * does. Nothing is sent anywhere.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

public class GameAnalytics {
    /** The keys of the last successful initialize, or null before one. */
    public static volatile String gameKey;
    public static volatile String secretKey;

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        if (gameKey == null || gameKey.isEmpty() || secretKey == null || secretKey.isEmpty()) {
            Log.e("GameAnalytics", "initialize: game key and secret key are needed");
            return;
        }
        GameAnalytics.gameKey = gameKey;
        GameAnalytics.secretKey = secretKey;
    }
}
