package com.baidu.game.publish.base.stat;

import android.content.Context;

import com.baidu.game.publish.base.utils.LogUtil;

/**
 * Marks the steps of a login (screen shown, auto login done) in the log.
 */
public class EventTracker {

    private static volatile EventTracker instance;

    private final Context context;

    private EventTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker(context);
        }
        return instance;
    }

    public void trackEvent(String name) {
        LogUtil.d("LoginEvent", name + " (" + context.getPackageName() + ")");
    }
}
