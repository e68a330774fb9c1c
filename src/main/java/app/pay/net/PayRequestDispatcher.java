package app.pay.net;

import android.content.Context;

import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.publish.base.utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.base.ResultCallback;
import app.pay.google.request.PayRequest;
import platform.session.SdkCore;

/**
 * Sends pay requests to the SDK's server, through the SDK core, off the main thread. The answer's
 * code and message go to the callback on the sending thread; wrap the callback to get them on the
 * main thread.
 */
public class PayRequestDispatcher {

    private static final PayRequestDispatcher instance = new PayRequestDispatcher();

    public static PayRequestDispatcher getInstance() {
        return instance;
    }

    public void send(final PayRequest request, final ResultCallback<Void> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = SdkCore.Holder.instance.request(request.actionId, request.getPath(), request.toJson());
                } catch (JSONException e) {
                    answer = null;
                }
                if (answer == null) {
                    callback.onCallback(-1, timeOutText(request.context), null);
                } else {
                    callback.onCallback(answer.optInt("code", -1), answer.optString("msg"), null);
                }
            }
        });
    }

    private static String timeOutText(Context context) {
        return context == null ? "" : ResourceUtil.getString(context, "bdp_request_time_out");
    }
}
