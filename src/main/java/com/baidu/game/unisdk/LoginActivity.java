package com.baidu.game.unisdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.game.publish.account.login.AutoLoginVc;
import com.baidu.game.publish.account.login.SelectLoginVc;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.account.LocalLogin;
import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.session.SessionManager;
import com.baidu.game.publish.base.ui.ViewControllerManager;
import com.baidu.game.publish.base.utils.ResourceUtil;

import platform.game.sdk.api.ResultCallback;
import platform.game.sdk.ui.ViewControllerHost;
import platform.game.sdk.util.ErrorNotifier;
import platform.session.LoginFailTask;
import platform.session.LoginResultHandler;
import platform.session.LoginWatchActivity;

/**
 * The login screen. It shows the auto-login screen, looks up the last account and routes it
 * through LoginResultHandler: a returning player is logged in again (autoLogin(account)), anyone
 * else picks a login (showLoginSelect(activity)). The result goes to loginCallback once, and the
 * activity finishes.
 */
public class LoginActivity extends LoginWatchActivity {

    /** The login's result callback; SdkCore.login sets it before starting this activity. */
    public static ResultCallback<Void> loginCallback;

    /** Login result code when the player leaves the screen with back. */
    public static final int CODE_CANCEL = -1002;

    public Context context;
    private ViewControllerManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        manager = new ViewControllerManager(this, LoginActivity::deliver, CODE_CANCEL,
                ResourceUtil.getString(this, "bdp_passport_login_cancel"));
        autoLoginVc().showLoadingState();
        SessionManager.getInstance().loadLastAccount(this, new LoginResultHandler(this));
    }

    private static void deliver(int code, String message, Object data) {
        ResultCallback<Void> callback = loginCallback;
        if (callback != null) {
            callback.onResult(code, message, null);
        }
    }

    /** The auto-login screen: the one shown, or a new one shown now. WEAK_LINE hides "change account". */
    private AutoLoginVc autoLoginVc() {
        if (manager.getCurrent() instanceof AutoLoginVc) {
            return (AutoLoginVc) manager.getCurrent();
        }
        AutoLoginVc vc = new AutoLoginVc(manager);
        vc.hideChangeAccount = Constant.sdkMode == UniSDKSetting.SDKMode.WEAK_LINE;
        manager.showNextWithoutStack(vc, null);
        return vc;
    }

    /** Logs the last account in again on the server from the auto-login screen. */
    public void autoLogin(LoginAccount account) {
        autoLoginVc().startAutoLogin(account);
    }

    /**
     * No account to log in again (or no network, or auto login off): shows the selection screen.
     * In WEAK_LINE mode without network the cached user logs in locally instead, and without one
     * a local guest login is reported through LoginFailTask.
     */
    public static void showLoginSelect(LoginActivity activity) {
        if (Constant.sdkMode == UniSDKSetting.SDKMode.WEAK_LINE && !ErrorNotifier.isNetworkAvailable(activity.context)) {
            if (!activity.autoLoginVc().tryLocalAutoLogin()) {
                LocalLogin.login(activity.context);
                activity.finish();
                new Handler(Looper.getMainLooper()).post(new LoginFailTask(activity));
            }
            return;
        }
        activity.manager.showNextWithoutStack(
                new SelectLoginVc(activity.manager, SdkConfig.getInstance().getCountry()), null);
    }

    @Override
    public ViewControllerHost getLoginHandler() {
        return manager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        manager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        manager.onBackPressed();
    }
}
