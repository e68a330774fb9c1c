package com.baidu.game.publish.base.r;

import android.content.Context;

import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.utils.LogUtil;
import com.baidu.game.publish.base.utils.ThreadUtil;
import com.baidu.game.unisdk.UniSDK;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.ad.core.util.NetworkHelper;

/**
 * Sends events to the SDK server's report endpoint, off the main thread, with the app, the
 * device's OAID (as Unity set it) and the event's time.
 */
public class EventReporter {
    static final String URL = "https://api.example/report/event";

    public static void send(Context context, ReportEvent event) {
        final JSONObject body = new JSONObject();
        try {
            body.put("event", event.id);
            body.put("properties", event.properties);
            body.put("appId", SdkConfig.getInstance().getAdsAppId());
            body.put("packageName", context.getPackageName());
            body.put("oaid", UniSDK.oaid);
            body.put("time", event.time);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }
        ThreadUtil.runInBackground(() -> {
            JSONObject answer = NetworkHelper.postJson(URL, body);
            LogUtil.d("report", "event " + event.id + (answer == null ? " not sent" : " sent"));
        });
    }
}
