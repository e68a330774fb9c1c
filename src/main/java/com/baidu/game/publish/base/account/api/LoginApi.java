package com.baidu.game.publish.base.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.session.SessionManager;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.publish.base.utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import platform.game.sdk.api.AccountInfo;
import platform.game.sdk.api.ResultCallback;
import sdk.ad.core.util.NetworkHelper;

/**
 * The SDK server's login requests. Each runs off the main thread; on code 0 the answered account
 * becomes the session (and is saved) before the callback gets (0, message, account) on the main
 * thread. Any other code comes with the server's message; an unreachable server gives
 * CODE_NETWORK.
 */
public final class LoginApi {

    public static final String SERVER = "https://api.example";
    /** The result when the server can't be reached. */
    public static final int CODE_NETWORK = -1;

    private LoginApi() {
    }

    /** Logs in (or signs up) this device's guest account. */
    public static void guestLogin(Context context, ResultCallback<Object> callback) {
        post(context, "/account/guest/login", body(context, null, null), callback);
    }

    /** Logs this device's guest account in again. */
    public static void guestAutoLogin(Context context, String credential, AccountInfo info, ResultCallback<Object> callback) {
        post(context, "/account/guest/autologin", body(context, credential, info), callback);
    }

    /** Logs the account of a saved credential in again. */
    public static void autoLogin(Context context, String credential, AccountInfo info, ResultCallback<Object> callback) {
        post(context, "/account/autologin", body(context, credential, info), callback);
    }

    /** Logs in the account of a provider's sign-in token (provider "google", "facebook" or "line"). */
    public static void thirdLogin(Context context, String provider, String providerToken, int type,
                                  ResultCallback<Object> callback) {
        JSONObject body = body(context, null, null);
        try {
            body.put("provider", provider).put("providerToken", providerToken).put("type", type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(context, "/account/third/login", body, callback);
    }

    private static JSONObject body(Context context, String credential, AccountInfo info) {
        JSONObject body = new JSONObject();
        try {
            body.put("device", LoginUser.getDeviceId(context));
            if (credential != null) {
                body.put("credential", credential);
            }
            if (info != null) {
                body.put("provider", info.getProvider());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    private static void post(Context context, final String path, final JSONObject body,
                             final ResultCallback<Object> callback) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadUtil.runInBackground(() -> {
            JSONObject answer = NetworkHelper.postJson(SERVER + path, body);
            main.post(() -> {
                if (answer == null) {
                    callback.onResult(CODE_NETWORK, ResourceUtil.getString(app, "bdp_login_network_error"), null);
                    return;
                }
                int code = answer.optInt("code", CODE_NETWORK);
                String message = answer.optString("msg");
                if (code != 0) {
                    callback.onResult(code, message, null);
                    return;
                }
                LoginAccount account = LoginAccount.fromJson(answer.optJSONObject("data"));
                SessionManager.getInstance().onLogin(app, account);
                callback.onResult(0, message, account);
            });
        });
    }
}
