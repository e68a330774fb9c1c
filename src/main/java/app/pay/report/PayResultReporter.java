/*
 * Adds the app id and device id to a finished pay report, then sends it to /pay/report on a
 * background thread. The report's own "action" value is used as the request action. The answer is
 * thrown away.
 */
package app.pay.report;

import android.content.Context;

import com.baidu.game.publish.base.utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.base.config.PayConfigHolder;
import app.pay.net.AppInfoHolder;
import platform.session.SdkCore;

/**
 * Sends a pay report to the SDK's server in the background; nothing waits for the answer.
 */
public final class PayResultReporter {

    private PayResultReporter() {
    }

    public static void report(Context context, final JSONObject report) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The holders are read when the task runs, not when report is called. The
                    // caller's JSONObject is changed in place. Until ConfigHolder.init has filled
                    // the holders, both values are "".
                    report.put("appId", AppInfoHolder.appInfo.appId)
                            .put("deviceId", PayConfigHolder.current.getDeviceId());
                    SdkCore.Holder.instance.request(report.optInt("action"), "/pay/report", report);
                } catch (JSONException e) {
                    // A JSON failure is only printed, so that report is never sent.
                    e.printStackTrace();
                }
            }
        });
    }
}
