/*
 * Stand-in for GameAnalytics' GAImei (not served; see GameAnalytics): opts the SDK in to reading
 * the device's IMEI.
 */
package com.gameanalytics.sdk.imei;

public class GAImei {
    public static volatile boolean readImei;

    public static void readImei() {
        readImei = true;
    }
}
