/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): the served 6.12.2 needs
 * com.miui.referrer, which is not served, and its init throws on the JVM. init keeps the dev key
 * and the conversion listener; start answers the conversion data on the main looper: "Organic"
 * (no install referrer reaches an app here) with is_first_launch true only on the app's first
 * start; logEvent keeps the in-app events (in place of sending them) in `events`.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Logged events: each is the event's values plus "eventName". */
    public final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e("AppsFlyer", "start: init with a dev key first");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).commit();
        final Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", firstLaunch);
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>(eventValues);
        event.put("eventName", eventName);
        events.add(event);
        Log.i("AppsFlyer", "event " + event);
    }
}
