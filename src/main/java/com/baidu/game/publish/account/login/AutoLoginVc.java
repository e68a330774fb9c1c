/*
 * Shows a waiting screen that logs a returning player in automatically after a three-second delay,
 * and during that delay a change-account button can cancel it. There are two entry points.
 * tryLocalAutoLogin hands a user cached on the device to the session manager. startAutoLogin sends
 * a stored account to the login API and routes the result code through a DelayedCallback. Both
 * share the loginInProgress flag: setting it stops the dots animation thread and makes the pending
 * delayed login return without acting. A failed login leads to the login-method selection screen,
 * or to a local login when hideChangeAccount is set.
 */
package com.baidu.game.publish.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import platform.game.sdk.api.ResultCallback;
import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.account.AccountNotice;
import com.baidu.game.publish.base.account.LocalLogin;
import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.api.LoginApi;
import com.baidu.game.publish.base.account.view.AbstractAutoLoginVc;
import com.baidu.game.publish.base.session.SessionManager;
import com.baidu.game.publish.base.stat.EventTracker;
import com.baidu.game.publish.base.ui.ViewControllerManager;
import com.baidu.game.publish.base.utils.ResourceIdUtil;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.publish.base.utils.ToastUtil;
import com.baidu.game.publish.base.widget.ConfirmDialog;

/**
 * Automatic Login vc
 *
 */
public class AutoLoginVc extends AbstractAutoLoginVc {

    private LinearLayout accountContainer;
    private TextView loginTypeText;
    private TextView loggingText;
    private TextView loggingPointText;
    private View changeAccountButton;
    private View autoLoginBody;
    /**
     * Guard shared by the delayed login runnables, the dots thread and the account-switch
     * handlers. It is false while the countdown runs and true once a login has started or the user
     * switched away, after which pending work returns early.
     */
    boolean loginInProgress = false;
    /**
     * When true, tryLocalAutoLogin hides the change-account button and starts no dots animation.
     * In that case onAutoLoginFailed falls back to a local login instead of the selection screen.
     */
    public boolean hideChangeAccount = false;

    public AutoLoginVc(ViewControllerManager vc) {
        super(vc);
    }


    /**
     * Cancels the pending automatic login: clears the auto-login flag in SdkConfig, opens the
     * selection screen and sets loginInProgress so the delayed loginWithUser returns early and the
     * dots thread stops.
     */
    private void onCancelClick(View v) {
        SdkConfig.getInstance().setAutoLoginFlag("0");
        showSelectAccount();
        loginInProgress = true;
    }

    /**
     * Runs on its own thread and changes frame every 200 ms for at most 100 steps, which is about
     * 20 seconds. For example, step 5 gives 5 % 4 = 1, which is one dot. It checks loginInProgress
     * before each frame. Every text change is posted to the main looper because views may only be
     * touched from the UI thread. An interrupt during the sleep ends the loop through the catch.
     */
    private void animateDots() {
        try {
            // 动画的帧序列，可以根据需要调整
            String[] frames = {"", ".", "..", "..."};
            for (int i = 0; i < 100; i++) { // 循环以实现动画效果
                if (loginInProgress) {
                    return; // 登录已开始或已切换账号，则结束动画
                }
                String frame = frames[i % frames.length];

                // 在主线程更新 UI
                new Handler(Looper.getMainLooper()).post(() -> setLoadingText(frame));

                Thread.sleep(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingText(String str) {
        loggingPointText.setText(str);
    }

    /**
     * Each call starts a new thread, which ends by itself once loginInProgress is true or its 100
     * frames are done.
     */
    private void startDotsAnimation() {        // 开启动画线程
        new Thread(this::animateDots).start();
    }

    /**
     * 显示登录方式选择
     */
    private void showSelectAccount() {
        // With an empty or null country this method does nothing, so the current screen stays in
        // place.
        final String country = SdkConfig.getInstance().getCountry();
        if (!TextUtils.isEmpty(country)) {
            showNextWithoutStackFromController(new SelectLoginVc(getViewControllerManager(), country), null);
        }

    }

    @Override
    protected void onInitView(Activity activity, View view) {
    }

    @Override
    public void showLoadingState() {
        // Loading layout: the body is visible, the change-account button is removed, and the
        // account row is invisible but still takes up its space.
        autoLoginBody.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.GONE);
        accountContainer.setVisibility(View.INVISIBLE);
        loggingText.setText(ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_now_loading"));
    }

    public void showLoggingIn() {
        // Same views as showLoadingState, but with the button and the account row visible and the
        // logging-in text shown.
        autoLoginBody.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.VISIBLE);
        accountContainer.setVisibility(View.VISIBLE);
        loggingText.setText(ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Inflates the layout and keeps every view that the show and login methods later update.
        // Those fields are null until this runs.
        View contentView = LayoutInflater.from(activity)
                .inflate(ResourceIdUtil.getLayoutId(activity, "bdp_view_controller_account_login_auto"), null);
        accountContainer = (LinearLayout) contentView.findViewById(ResourceIdUtil.getId(activity, "lin_account"));
        loginTypeText = (TextView) contentView.findViewById(ResourceIdUtil.getId(activity, "txt_login_type"));
        loggingText = (TextView) contentView.findViewById(ResourceIdUtil.getId(activity, "txt_now_logining"));
        loggingPointText = (TextView) contentView.findViewById(ResourceIdUtil.getId(getActivity(), "txt_now_logining_point"));

        changeAccountButton = contentView.findViewById(ResourceIdUtil.getId(activity, "btn_change_account"));
        autoLoginBody = contentView.findViewById(ResourceIdUtil.getId(activity, "auto_login_body"));
        return contentView;
    }

    @Override
    public boolean tryLocalAutoLogin() {
        // Returns false without touching the UI when no user is cached, so the caller can take
        // another path.
        final LoginUser user = LoginUser.getCachedUser(getActivity());
        if (null == user) {
            return false;
        }
        // The login waits 3000 ms on the main looper, which gives the user time to press change
        // account. loginWithUser then checks loginInProgress before doing anything.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = () -> loginWithUser(user);
        handler.postDelayed(runnable, 3000L);

        showLoggingIn();

        int resourceID;
        // Any provider other than the three named ones gets the phone label.
        switch (user.getAccountInfo().getProvider()) {
            case "facebook":
                resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_facebook");
                break;
            case "google":
                resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_google");
                break;
            case "line":
                resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_line");
                break;
            default:
                resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_tel");
        }

        // The guest label overrides the provider label, whatever the provider is.
        if (user.isGuest()) {
            resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_guest");
        }

        // A resource id of 0 means the lookup found nothing, so the label keeps its layout text.
        if (0 != resourceID) {
            loginTypeText.setText(resourceID);
        }

        // Cleared so that the pending runnable and the dots thread are not stopped by an earlier
        // cancel on this instance.
        loginInProgress = false;

        if (!hideChangeAccount) {
            changeAccountButton.setOnClickListener(this::onCancelClick);
            startDotsAnimation();
        } else {
            changeAccountButton.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Runs on the main looper after the delay. It sets the guard first so a later click or a
     * second runnable cannot start the same login again. It then finishes with code 0, an empty
     * message and no data.
     */
    private void loginWithUser(LoginUser user) {
        if (loginInProgress) {
            return;
        }

        loginInProgress = true;

        SessionManager.getInstance().loginWithCachedUser(getActivity(), user);
        setFinishActivityCallbackResult(0, "", null);
    }


    /**
     * Wraps a result handler so that no result is handled before one second has passed since the
     * wrapper was built. startTime is taken at construction.
     */
    private abstract class DelayedCallback {
        private long startTime = SystemClock.elapsedRealtime();

        public DelayedCallback() {
        }

        private void dispatchCallback(int code, String message, Object result) {
            onResult(code, message, result);
        }

        /**
         * The remaining wait is 1000 minus the elapsed time. If the wrapper was built at 0 ms and
         * this is called at 300 ms, the result is posted 700 ms later; if called at 1500 ms,
         * onResult runs at once. The no-argument Handler binds to the calling thread's looper, so
         * the caller must be on a looper thread.
         */
        public void deliverResult(final int code, final String message, final Object result) {
            // 结果至少在创建一秒后才回调
            long timePassed = SystemClock.elapsedRealtime() - startTime;
            timePassed = 1000 - timePassed;
            if (timePassed > 0) {
                new Handler().postDelayed(() -> dispatchCallback(code, message, result), timePassed);
            } else {
                onResult(code, message, result);
            }
        }

        protected abstract void onResult(int code, String message, Object result);
    }

    @Override
    public void startAutoLogin(final LoginAccount user) {
        // Maps the API result code. Code 0 records the start event and finishes. Code 0x5f shows
        // the server message with returnToSelectAccount as its callback. Code 80030 opens the
        // forbidden-account dialog. Any other code runs onAutoLoginFailed and toasts the message,
        // or a stock failure text when the message is empty.
        DelayedCallback dc = new DelayedCallback() {

            private void returnToSelectAccount() {
                AutoLoginVc.this.showSelectAccount();
            }

            @Override
            protected void onResult(int resultCode, String message, Object result) {
                if (resultCode == 0) {
                    EventTracker.getInstance(AutoLoginVc.this.getActivity()).trackEvent("bd_sdk_auto_login_start");
                    setFinishActivityCallbackResult(resultCode, message, null);
                } else if (resultCode == 0x5f) {
                    AccountNotice.show(getActivity(), message, this::returnToSelectAccount);
                } else if (resultCode == 80030) {
                    showForbiddenDialog(getActivity(), user.getAccountName());
                } else {
                    onAutoLoginFailed();
                    if (TextUtils.isEmpty(message))
                        ToastUtil.showRes(getContext(), ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_fail"));
                    else
                        ToastUtil.show(getContext(), message);
                }
            }

        };

        showLoggingIn();
        // Starts from the phone label, so a null provider, which is checked here, or an unknown
        // one keeps that label.
        int resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_tel");
        String provider = user.getAccountInfo().getProvider();
        if (provider != null) {
            switch (provider) {
                case "google":
                    resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_google");
                    break;
                case "line":
                    resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_line");
                    break;
                case "facebook":
                    resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_facebook");
                    break;
            }
        }
        if (user.isGuest()) {
            resourceID = ResourceIdUtil.getStringId(getContext(), "bdp_account_autologin_type_guest");
        }

        if (0 != resourceID) {
            loginTypeText.setText(resourceID);
        }

        // Cleared before scheduling so performAutoLogin and the dots run; a change-account click
        // sets it again to cancel.
        loginInProgress = false;

        final Handler handler = new Handler(Looper.getMainLooper());
        // dc is built before this delay, so by the time the API answers more than 3000 ms have
        // passed since its startTime, and deliverResult calls onResult directly.
        Runnable runnable = () -> performAutoLogin(user, dc);
        handler.postDelayed(runnable, 3000L);

        changeAccountButton.setOnClickListener(this::onSwitchAccountClick);
        startDotsAnimation();
    }

    /**
     * Same steps as onCancelClick. Setting the guard makes the pending performAutoLogin return
     * without calling the API.
     */
    private void onSwitchAccountClick(View v) {
        SdkConfig.getInstance().setAutoLoginFlag("0");
        showSelectAccount();
        loginInProgress = true;
    }

    private void finishWithLogin() {
        String message = getContext().getString(ResourceIdUtil.getStringId(getContext(), "bdp_passport_login"));
        // Finishes with code 0 and the localized passport-login text as the message.
        setFinishActivityCallbackResult(0, message, null);
    }

    @Override
    public void onAutoLoginFailed() {
        // With the change-account path hidden, it performs a local login and finishes 600 ms later
        // on the main looper. Otherwise it sends the user to the selection screen.
        if (hideChangeAccount) {
            LocalLogin.login(getContext());
            final Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = this::finishWithLogin;
            handler.postDelayed(runnable, 600L);
        } else {
            showSelectAccount();
        }
    }

    public void showForbiddenDialog(final Context context, String userName) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        // The message is formatted with the account name. The negative button dismisses the dialog
        // and returns to selection; the positive one goes to onContactSupport.
        dialog.setMessage(ResourceUtil.getFormattedString(context,
                "bdp_account_forbidden", userName));
        dialog.setNegativeButton(ResourceUtil.getString(context, "bdp_account_forbidden_cancle"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        showSelectAccount();
                    }
                });
        dialog.setPositiveButton(ResourceUtil.getString(context, "bdp_account_forbidden_connect"), (v)->onContactSupport(dialog, context, v));
        dialog.show();
    }

    private void onContactSupport(final ConfirmDialog dialog, final Context context, View v) {
        dialog.dismiss();

        // Opens the support page in whichever app handles a VIEW intent for that URI, then returns
        // this flow to the selection screen.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String qqSupportUrl = "https://support.example/chat?_type=wpa&qidian=true";

        intent.setData(Uri.parse(qqSupportUrl));
        context.startActivity(intent);

        showSelectAccount();
        dialog.dismiss();
    }

    /**
     * Runs 3000 ms after startAutoLogin unless it was cancelled. Guests go through guestAutoLogin
     * with a null second argument and no credential; all other accounts send their stored
     * credential. Both callbacks pass the result unchanged to dc.deliverResult.
     */
    private void performAutoLogin(LoginAccount user, final DelayedCallback dc) {
        if (loginInProgress) {
            return;
        }

        loginInProgress = true;

        if (user.isGuest()) {
            LoginApi.guestAutoLogin(getContext(), null, user.getAccountInfo(), new ResultCallback<Object>() {
                @Override
                public void onResult(int resultCode, String message, Object result) {
                    dc.deliverResult(resultCode, message, result);
                }
            });
        } else {
            LoginApi.autoLogin(getContext(), user.getCredential(), user.getAccountInfo(), (resultCode, message, result) -> dc.deliverResult(resultCode, message, result));
        }
    }

}
