/*
 * Singleton that forwards each call to the SdkCore singleton, fetched again in every method. login
 * and pay are throttled through static timestamps: a request within 1000 ms of the last accepted
 * request of the same kind is dropped without calling the core or the callback, and pay then
 * returns false. startAssist opens the assist activity only for an account that has an upgrade
 * available.
 */
package platform.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.unisdk.AssistActivity;

import platform.game.sdk.api.AccountInfo;
import platform.game.sdk.api.ResultCallback;
import platform.game.sdk.api.SessionWatcher;

/**
 * Forwards calls to the SDK core and throttles repeated login and pay requests.
 */
public final class SdkProxy {

    public static class SdkProxyHolder {

        public static final SdkProxy instance = new SdkProxy();
    }

    public String getChannelCode(Context context) {
        SdkCore channel = SdkCore.Holder.instance;
        return channel.getChannelCode();
    }

    public String getToken(Context context) {
        SdkCore channel = SdkCore.Holder.instance;
        return channel.getToken(context);
    }

    public String getUserName(Context context) {
        SdkCore channel = SdkCore.Holder.instance;
        return channel.getUserName();
    }

    public String isLoggedIn(Context context) {
        SdkCore channel = SdkCore.Holder.instance;
        return channel.getLoginState();
    }

    public AccountInfo getAccountInfo(Context context) {
        SdkCore channel = SdkCore.Holder.instance;
        return channel.getAccountInfo(context);
    }

    public boolean isSupported(Context context) {
        SdkCore channel = SdkCore.Holder.instance;
        return channel.isSupported();
    }

    public void logout(Context context) {
        SdkCore channel = SdkCore.Holder.instance;
        channel.logout(context);
    }

    /**
     * Gets version of current SDK implementation.
     *
     * @return The version id
     */
    public String getVersion() {
        SdkCore channel = SdkCore.Holder.instance;
        channel.getVersion();
        return "5.99";
    }

    /**
     * Returns true only when an account exists and reports an upgrade as available; otherwise
     * nothing starts and the callback is not used here.
     */
    public boolean startAssist(Context context, ResultCallback<Void> callback, int reason) {
        AccountInfo activityUser = getAccountInfo(context);

        boolean ret = false;
        if (activityUser != null && activityUser.isUpgradeAvailable()) {
            Intent intent = new Intent(context, AssistActivity.class);
            // The reason value reaches the activity as the UPGRADE_TYPE extra; pay passes 3.
            intent.putExtra("UPGRADE_TYPE", reason);
            // The callback is wrapped together with the upgrade page class and stored in
            // AssistActivity's static pendingTask before startActivity is called.
            AssistActivity.pendingTask = new AssistTask(callback, UpgradePage.class);
            context.startActivity(intent);
            ret = true;
        }

        return ret;
    }

    /**
     * Initializes current SDK.
     */
    public void init(Context context, InitConfig config, ResultCallback<Void> callback) {
        SdkCore channel = SdkCore.Holder.instance;


        channel.init(context, config, callback);
    }

    public void initApplication(Application application) {
        SdkCore channel = SdkCore.Holder.instance;
        channel.initApplication();
    }

    public void queryOrder(Activity activity, ResultCallback<PayOrderInfo> callback) {
        SdkCore channel = SdkCore.Holder.instance;
        channel.queryOrder(activity, callback);
    }

    public void setLogEnabled(Context context, boolean enable) {
        SdkCore channel = SdkCore.Holder.instance;
        channel.setLogEnabled(context, enable);
    }

    public void setSessionListener(SessionWatcher listener) {
        SdkCore channel = SdkCore.Holder.instance;
        channel.setSessionListener(listener);
    }

    public void setLogListener(LogListener listener) {
        SdkCore channel = SdkCore.Holder.instance;
        channel.setLogListener(listener);
    }

    /**
     * Last accepted login time in elapsedRealtime milliseconds; it starts at 0 and, being static,
     * is shared by every caller.
     */
    public static long lastInitTime;

    public void login(Context context, ResultCallback<Void> callback) {
        long curTime = SystemClock.elapsedRealtime();
        // Example: with logins at 5000 and 5600 ms, the second is dropped because 600 < 1000; one
        // at 6000 passes because 1000 is not below 1000. A dropped login never reaches the
        // callback.
        if ((curTime - lastInitTime) < 1000) {
            return;
        } else {
            lastInitTime = curTime;
        }
        SdkCore channel = SdkCore.Holder.instance;
        channel.login(context, callback);
    }

    public static long lastPayTime;

    public boolean pay(Context context, PayOrderInfo payInfo, String billNo, ResultCallback<PayOrderInfo>
            callback) {
        long curTime = SystemClock.elapsedRealtime();
        // Uses the same one-second window as login but with its own timestamp, so a login does not
        // block a payment; a dropped payment returns false and its callback is not called.
        if ((curTime - lastPayTime) < 1000) {
            return false;
        } else {
            lastPayTime = curTime;
        }

        SdkCore channel = SdkCore.Holder.instance;
        return channel.pay(context, payInfo, billNo, callback);
    }

    private SdkProxy() {
    }
}
