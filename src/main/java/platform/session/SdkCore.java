package platform.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.utils.LogUtil;
import com.baidu.game.publish.base.utils.ThreadUtil;
import com.baidu.game.unisdk.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.google.GooglePayManager;
import app.pay.net.ConfigHolder;
import app.pay.view.PayActivity;
import platform.game.sdk.api.AccountInfo;
import platform.game.sdk.api.ResultCallback;
import platform.game.sdk.api.SessionWatcher;
import sdk.ad.core.util.NetworkHelper;

/**
 * The SDK core behind SdkProxy. It keeps the init config, the logged-in account (the session),
 * the session watcher, the log listener and log switch, talks to the SDK server, and opens the
 * login and pay screens.
 */
public final class SdkCore {

    public static class Holder {
        public static final SdkCore instance = new SdkCore();
    }

    public static final String TAG = "SdkCore";
    public static final String VERSION = "5.99";
    public static final String SERVER = "https://api.example";
    /** The answer code the server gives a request whose token it has ended. */
    public static final int CODE_SESSION_INVALID = 401;
    /** The init result when the SDK config can't be loaded. */
    public static final int CODE_INIT_FAIL = -10;
    /** Sent on logout; LoginWatchActivity turns it into its toast and close. */
    public static final String ACTION_LOGIN = "com.baidu.platformsdk.intent.login";
    /** Log actions handed to the log listener. */
    public static final int ACT_INIT = 1;
    public static final int ACT_ROLE_REPORT = 2;

    /** The application context, kept from init. */
    public Context context;
    public InitConfig initConfig;
    /** The logged-in account, null before login and after logout. */
    public volatile LoginAccount loginAccount;
    public volatile SessionWatcher sessionWatcher;
    public LogListener logListener;
    public volatile boolean logEnabled = true;
    /** The running pay's callback; PayActivity answers through it. */
    public ResultCallback<PayOrderInfo> payCallback;

    private SdkCore() {
    }

    /**
     * Keeps the config, loads the SDK config from the server (login types, country, Google client
     * id, LINE channel id, pay check mode) into SdkConfig, and answers 0, or CODE_INIT_FAIL when
     * the server can't be reached or refuses, on the main thread.
     */
    public void init(Context context, InitConfig config, final ResultCallback<Void> callback) {
        this.context = context.getApplicationContext();
        this.initConfig = config;
        ConfigHolder.init(this.context, config);
        final JSONObject body = new JSONObject();
        try {
            body.put("appId", config.getAppId())
                    .put("appKey", config.getAppKey())
                    .put("channelId", config.getChannelId())
                    .put("orientation", config.getOrientation())
                    .put("domain", config.domain == InitConfig.Domain.DOMAIN_DEBUG ? "debug" : "online");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ThreadUtil.runInBackground(() -> {
            final JSONObject answer = request(ACT_INIT, "/sdk/config", body);
            runOnMain(() -> {
                if (answer == null || answer.optInt("code", -1) != 0) {
                    callback.onResult(CODE_INIT_FAIL, answer == null ? "network error" : answer.optString("msg"), null);
                    return;
                }
                JSONObject data = answer.optJSONObject("data");
                SdkConfig sdkConfig = SdkConfig.getInstance();
                sdkConfig.setThirdLoginTypes(data.optString("thirdLoginTypes"));
                sdkConfig.setCountry(data.optString("country"));
                sdkConfig.setGoogleClientId(data.optString("googleClientId"));
                sdkConfig.setLineChannelId(data.optString("lineChannelId"));
                sdkConfig.payCheckMode = data.optString("payCheckMode");
                callback.onResult(0, answer.optString("msg"), null);
            });
        });
    }

    /** Nothing is prepared before init: the core takes its context from init. */
    public void initApplication() {
        LogUtil.d(TAG, "application start, version " + VERSION);
    }

    public String getVersion() {
        return VERSION;
    }

    public String getChannelCode() {
        return initConfig == null ? null : initConfig.getChannelId();
    }

    /**
     * Posts body to the server's path, with the session's token when an account is logged in, and
     * passes the answer's code to onServerCode. Blocking: call it off the main thread. Gives the
     * answer, or null.
     */
    public JSONObject request(int act, String path, JSONObject body) {
        String url = SERVER + path;
        LoginAccount account = loginAccount;
        try {
            if (account != null) {
                body.put("token", account.getToken());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        LogListener listener = logListener;
        if (logEnabled && listener != null) {
            listener.onLog(act, url);
        }
        JSONObject answer = NetworkHelper.postJson(url, body);
        if (answer != null) {
            onServerCode(answer.optInt("code"));
        }
        return answer;
    }

    /** Any code the server answers: on the session-invalid code the session watcher is told. */
    public void onServerCode(int code) {
        if (code != CODE_SESSION_INVALID) {
            return;
        }
        runOnMain(() -> {
            SessionWatcher watcher = sessionWatcher;
            if (watcher != null) {
                watcher.onSessionInvalid();
            }
        });
    }

    public void setSessionListener(SessionWatcher watcher) {
        this.sessionWatcher = watcher;
    }

    public void setLogListener(LogListener listener) {
        this.logListener = listener;
    }

    public void setLogEnabled(Context context, boolean enable) {
        this.logEnabled = enable;
    }

    /** Called by the login screens after a login, and with null on logout. */
    public void setLoginAccount(Context context, LoginAccount account) {
        this.loginAccount = account;
    }

    public LoginAccount getLoginAccount() {
        return loginAccount;
    }

    public String getToken(Context context) {
        LoginAccount account = loginAccount;
        return account == null ? null : account.getToken();
    }

    public String getUserName() {
        LoginAccount account = loginAccount;
        return account == null ? null : account.getAccountName();
    }

    /** "1" while an account is logged in, else "0". */
    public String getLoginState() {
        return loginAccount != null ? "1" : "0";
    }

    /** Whether the calls that need a session can run: an account is logged in. */
    public boolean isSupported() {
        return loginAccount != null;
    }

    public AccountInfo getAccountInfo(Context context) {
        LoginAccount account = loginAccount;
        return account == null ? null : account.getAccountInfo();
    }

    /** Ends the session and tells the open LoginWatchActivity screens. */
    public void logout(Context context) {
        setLoginAccount(context, null);
        context.sendBroadcast(new Intent(ACTION_LOGIN));
    }

    /**
     * Opens the login screen, which answers through LoginActivity.loginCallback. It logs in
     * automatically unless the auto login flag is "0".
     */
    public void login(Context context, ResultCallback<Void> callback) {
        LoginActivity.loginCallback = callback;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("bundle_key_autologin", !"0".equals(SdkConfig.getInstance().getAutoLoginFlag()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the pay screen for the order; it answers through payCallback. */
    public boolean pay(Context context, PayOrderInfo order, String billNo, ResultCallback<PayOrderInfo> callback) {
        this.payCallback = callback;
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("order", (Parcelable) order);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** Looks for purchases paid but not yet delivered and answers each through the callback. */
    public void queryOrder(Activity activity, final ResultCallback<PayOrderInfo> callback) {
        GooglePayManager.instance.startPay(activity, (code, msg, order) -> callback.onResult(code, msg, order));
    }

    private static void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
