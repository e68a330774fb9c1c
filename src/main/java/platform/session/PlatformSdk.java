/*
 * Static entry points forward login, pay, order query, logging and session calls to the SdkProxy
 * singleton and translate its result codes into the codes handed to IResponse callbacks. Each
 * wrapper callback does nothing when its IResponse is null. pay may first go through an assist
 * screen and pay only after it succeeds. showExitDialog builds an exit dialog with close, cancel
 * and exit views, and only the exit view reports game exit.
 */
package platform.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.unisdk.IResponse;
import com.baidu.game.unisdk.LoginActivity;
import com.baidu.game.unisdk.OnGameExitListener;
import com.baidu.game.unisdk.UniSDKSetting;

import java.util.Hashtable;

import com.baidu.game.publish.base.utils.ResourceUtil;
import platform.game.sdk.api.AccountInfo;
import platform.game.sdk.api.ResultCallback;
import platform.game.sdk.api.SessionWatcher;
import com.baidu.game.publish.base.SdkConfig;
import platform.game.sdk.util.GameExitCallback;

public class PlatformSdk {

    public interface ExitCallback extends GameExitCallback {
    }

    /**
     * Maps a query result to 0 on success and to -50 for any nonzero code, passing the order
     * entity through unchanged; for example, code -3001 reaches the caller as -50.
     */
    public static class PayCallback implements ResultCallback {
        public IResponse<PayOrderInfo> callback;

        public PayCallback(IResponse<PayOrderInfo> callback) {
            this.callback = callback;
        }

        public void onResult(int code, String message, Object data) {
            PayOrderInfo entity = (PayOrderInfo) data;
            if (callback != null) {
                if (code != 0) {
                    callback.onResponse(-50, message, entity);
                } else {
                    callback.onResponse(0, message, entity);
                }
            }
        }
    }

    public static void queryOrder(Activity activity, IResponse<PayOrderInfo> callback) {
        SdkProxy.SdkProxyHolder.instance.queryOrder(activity, new PayCallback(callback));
    }

    /**
     * The type Account check callback.
     */
    public static class AccountCheckCallback implements ResultCallback {

        public IResponse<Void> callback;

        /**
         * Instantiates a new Account check callback.
         *
         * @param context  the context
         * @param callback the callback
         */
        public AccountCheckCallback(Context context, IResponse<Void> callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(int code, String message, Object data) {
            // Success is checked first and answers 0 with no data. Otherwise the cancel code
            // becomes -20 and -1001 becomes -21; with a null callback nothing is reported.
            if (code == 0) {
                if (callback != null) {
                    callback.onResponse(0, message, null);
                }
                return;
            }

            if (code == LoginActivity.CODE_CANCEL) {
                if (callback != null) {
                    callback.onResponse(-20, message, null);
                    return;
                }
            } else if (code == -1001) {
                if (callback != null) {
                    callback.onResponse(-21, message, null);
                }
            }
        }
    }

    /**
     * Login.
     *
     * @param context  the context
     * @param callback the callback
     */
    public static void login(Context context, IResponse<Void> callback) {
        // The context goes only to the check callback's constructor, which keeps just the
        // response. The proxy drops this login if another was accepted less than a second earlier,
        // and then no callback fires.
        SdkProxy.SdkProxyHolder.instance.login(context, new AccountCheckCallback(context, callback));
    }

    public static class PayResultCallback implements ResultCallback {

        public IResponse<PayOrderInfo> callback;

        public PayResultCallback(IResponse<PayOrderInfo> callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(int status, String message, Object data) {
            PayOrderInfo entity = (PayOrderInfo) data;
            if (callback != null) {
                // Status codes are remapped: 0 stays 0, -3001 becomes -30, -3002 becomes -31, and
                // any other value, for example 7, becomes -32.
                switch (status) {
                    case 0:
                        callback.onResponse(0, message, entity);
                        break;
                    case -3001:
                        callback.onResponse(-30, message, entity);
                        break;
                    case -3002:
                        callback.onResponse(-31, message, entity);
                        break;
                    default:
                        callback.onResponse(-32, message, entity);
                }
            }
        }

        /**
         * Factory used by the retry path, so the caller's response is wrapped the same way as in a
         * direct pay.
         */
        public static PayResultCallback wrap(IResponse<PayOrderInfo> response) {
            return new PayResultCallback(response);
        }
    }

    /**
     * Result handler for the assist screen started from pay; it holds the arguments of the
     * held-back payment so that it can replay them.
     */
    public static class PayRetryCallback implements ResultCallback {

        public Context context;
        public PayOrderInfo entity;
        public String data;
        public IResponse<PayOrderInfo> callback;

        public PayRetryCallback(Context context, PayOrderInfo entity, String data, IResponse<PayOrderInfo> callback) {
            this.context = context;
            this.entity = entity;
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void onResult(int status, String message, Object object) {
            // A successful assist replays the payment through the proxy, which still applies its
            // one-second pay throttle. Any other status reports -30 with the original order.
            if (status == 0) {
                SdkProxy.SdkProxyHolder.instance.pay(context, entity, data, PayResultCallback.wrap(callback));
                return;
            }

            if (callback != null) {
                callback.onResponse(-30, message, entity);
            }
        }
    }

    public static boolean pay(Context context, PayOrderInfo entity, String data, IResponse<PayOrderInfo> callback) {
        AccountInfo account = SdkProxy.SdkProxyHolder.instance.getAccountInfo(context);

        SdkConfig config = SdkConfig.Holder.instance;
        // An empty or null payCheckMode counts as "1"; only the exact value "0" allows the assist
        // path.
        String supportAssist = TextUtils.isEmpty(config.payCheckMode) ? "1" : config.payCheckMode;
        // Assist is tried only when the mode is "0", an account exists and it reports an upgrade
        // as required; otherwise the payment goes straight to the proxy.
        if (supportAssist.equals("0") && account != null && account.upgradeRequired) {
            // The assist call receives reason 3, and pay returns true here before any payment has
            // been made; the payment itself runs later from PayRetryCallback.
            SdkProxy.SdkProxyHolder.instance.startAssist(context, new PayRetryCallback(context, entity, data, callback),
                    3);
            return true;
        }

        // The return value comes from the proxy: false when a pay request was accepted within the
        // last second, otherwise whatever the SDK core returns.
        return SdkProxy.SdkProxyHolder.instance.pay(context, entity, data, new PayResultCallback(callback));
    }

    public static void setLogEnabled(Context context, boolean enable) {
        SdkProxy.SdkProxyHolder.instance.setLogEnabled(context, enable);
    }

    public static void init(Context context, UniSDKSetting setting, ResultCallback<Void> callback) {
        Log.i("OPlatform", "Version: " + SdkProxy.SdkProxyHolder.instance.getVersion());
        InitConfig config = new InitConfig();
        config.setAppId(setting.getAppID());
        config.setAppKey(setting.getAppKey());
        config.setChannelId("90001");

        // Only the DEBUG domain selects the debug setting; any other value, including null,
        // selects online.
        if (UniSDKSetting.Domain.DEBUG.equals(setting.getDomain()))
            config.domain = InitConfig.Domain.DOMAIN_DEBUG;
        else
            config.domain = InitConfig.Domain.DOMAIN_ONLINE;

        // Orientation is passed as an integer: 1 for portrait and 0 for every other value.
        if (UniSDKSetting.Orientation.PORTRAIT.equals(setting.getOrientation())) {
            config.setOrientation(1);
        } else {
            config.setOrientation(0);
        }

        SdkProxy.SdkProxyHolder.instance.init(context, config, callback);

        SdkProxy.SdkProxyHolder.instance.setLogListener(new LogListener() {
            @Override
            public void onLog(final int act, final String url) {
                final Hashtable<String, String> map = new Hashtable<String, String>();
                map.put("act", String.valueOf(act));
                map.put("url", url);
            }
        });
    }

    public static void showExitDialog(Activity activity, OnGameExitListener listener,
                                      boolean isHideLogoutButton) {
        // The exit listener is wrapped so that a null listener makes confirming exit a no-op
        // instead of a NullPointerException.
        final ExitCallback callback = new ExitCallback() {
            @Override
            public void onGameExit() {
                if (listener != null) {
                    listener.onGameExit();
                }
            }
        };

        Dialog exitDialog = new Dialog(activity,
                ResourceUtil.getStyleId(activity, "bd_dialog_style_new"));
        exitDialog.setCanceledOnTouchOutside(false);

        exitDialog.setContentView(ResourceUtil.getLayoutId(activity, "bd_dialog_back_default"));

        TextView cancelTv = (TextView) exitDialog.findViewById(ResourceUtil.getViewId(activity, "bd_tv_cancel"));
        TextView logoutTv = (TextView) exitDialog.findViewById(ResourceUtil.getViewId(activity, "bd_tv_exit"));
        ImageView closeIv = (ImageView) exitDialog.findViewById(ResourceUtil.getViewId(activity, "bd_iv_back_close"));
        // The cancel text stays visible in both branches; the flag only decides whether the close
        // icon is shown.
        if (isHideLogoutButton) {
            closeIv.setVisibility(View.VISIBLE);
            cancelTv.setVisibility(View.VISIBLE);
        } else {
            closeIv.setVisibility(View.GONE);
            cancelTv.setVisibility(View.VISIBLE);
        }

        closeIv.setOnClickListener(new DialogCloseListener(exitDialog));
        cancelTv.setOnClickListener(new DialogCancelListener(exitDialog));
        // Only the exit text gets the exit callback; the close and cancel listeners are given just
        // the dialog.
        logoutTv.setOnClickListener(new ExitConfirmListener(exitDialog, callback));

        // Showing a dialog for an activity that is finishing can fail because its window is going
        // away, so in that case the dialog is not shown.
        if (!activity.isFinishing()) {
            exitDialog.show();
        }
    }

    /**
     * When onSessionInvalid is called, this object forwards its stored context and itself, as the
     * session, to the SessionInvalidListener, so the listener can tell which session turned
     * invalid.
     */
    public static class SessionListener implements Session, SessionWatcher {

        public Context context;

        public SessionInvalidListener sessionCallback;
        public SessionListener(Context context, SessionInvalidListener sessionCallback) {
            this.context = context;
            this.sessionCallback = sessionCallback;
        }

        /**
         * Fixed channel id, appended to the invalid-passport message that the logout manager
         * builds.
         */
        public String getChannelId() {
            return "91";
        }

        public void onSessionInvalid() {
            sessionCallback.onSessionInvalid(context, this);
        }

        public void logout() {
            SdkProxy.SdkProxyHolder.instance.logout(context);
        }

        /**
         * Passing true installs this object as the proxy's session listener, and passing false
         * passes null to clear it.
         */
        public void setSessionActive(boolean active) {
            if (active) {
                SdkProxy.SdkProxyHolder.instance.setSessionListener(SessionListener.this);
            } else {
                SdkProxy.SdkProxyHolder.instance.setSessionListener(null);
            }
        }
    }

    public static String getChannelCode(Context context) {
        return SdkProxy.SdkProxyHolder.instance.getChannelCode(context);
    }
    
    public static String getUserName(Context context) {
        return SdkProxy.SdkProxyHolder.instance.getUserName(context);
    }
    
    public static String getToken(Context context) {
        return SdkProxy.SdkProxyHolder.instance.getToken(context);
    }
    
    /**
     * The proxy reports login state as a string; only "1" counts as logged in, and null or any
     * other value gives false.
     */
    public static boolean isLoggedIn(Context context) {
        return "1".equals(SdkProxy.SdkProxyHolder.instance.isLoggedIn(context));
    }

    static {
        new Handler(Looper.getMainLooper());
    }
}
