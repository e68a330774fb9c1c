package app.pay.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.publish.base.utils.u;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.base.ResultCallback;
import app.pay.google.request.PayRequest;
import platform.session.SdkCore;
import sdk.ad.core.util.NetworkHelper;

/**
 * Sends pay requests to the SDK's server off the main thread. The answer's code and message go
 * to the callback on the sending thread; wrap the callback to get them on the main thread.
 */
public class PayRequestDispatcher {

    private static final PayRequestDispatcher instance = new PayRequestDispatcher();

    public static PayRequestDispatcher getInstance() {
        return instance;
    }

    public void send(final PayRequest request, final ResultCallback<Void> callback) {
        u.a(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = post(request.getUrl(), request.toJson());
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

    /**
     * Blocking POST that adds the logged-in player's token. The answer's code of a request that
     * carried a token goes to the SDK core, on the main thread, so it sees an ended session.
     */
    public static JSONObject post(String url, JSONObject body) throws JSONException {
        LoginAccount account = SdkCore.Holder.instance.getLoginAccount();
        boolean withToken = account != null && account.getToken() != null && !account.getToken().isEmpty();
        if (withToken) {
            body.put("token", account.getToken());
        }
        JSONObject answer = NetworkHelper.postJson(url, body);
        if (withToken && answer != null) {
            final int code = answer.optInt("code", -1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SdkCore.Holder.instance.onServerCode(code);
                }
            });
        }
        return answer;
    }

    private static String timeOutText(Context context) {
        return context == null ? "" : ResourceUtil.getString(context, "bdp_request_time_out");
    }
}
