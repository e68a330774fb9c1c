package app.pay.report;

import android.content.Context;

import com.baidu.game.publish.base.utils.u;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.base.config.PayConfigHolder;
import app.pay.net.AppInfoHolder;
import app.pay.net.ConfigHolder;
import app.pay.net.PayRequestDispatcher;

/**
 * Sends a pay report to the SDK's server in the background; nothing waits for the answer.
 */
public final class PayResultReporter {

    private PayResultReporter() {
    }

    public static void report(Context context, final JSONObject report) {
        u.a(new Runnable() {
            @Override
            public void run() {
                try {
                    report.put("appId", AppInfoHolder.appInfo.appId)
                            .put("deviceId", PayConfigHolder.current.getDeviceId());
                    PayRequestDispatcher.post(ConfigHolder.Holder.config.serverUrl + "/pay/report", report);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
