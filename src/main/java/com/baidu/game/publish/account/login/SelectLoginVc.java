/*
 * Builds the login-method selection screen and starts either a guest login or a third-party login.
 * onCreateView inflates the layout, keeps the view references, creates the ThirdLoginPresenter and
 * records a start event. onInitView then reads the comma-separated login type codes from
 * SdkConfig, fills up to four icon slots, creates the matching provider login objects and wires
 * the click handlers. An icon click picks a provider object from the icon's tag and hands it to
 * the presenter. The activity results of those provider flows come back through
 * handleActivityResult, keyed by request code. The guest button logs in locally in WEAK_LINE mode
 * and through the guest login API otherwise.
 */
package com.baidu.game.publish.account.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.game.publish.account.FaceBookLogin;
import com.baidu.game.publish.account.GoogleLogin;
import com.baidu.game.publish.account.LineLogin;
import com.baidu.game.unisdk.UniSDKSetting;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.account.LocalLogin;
import com.baidu.game.publish.base.account.ThirdPartyLogin;
import com.baidu.game.publish.base.account.api.LoginApi;
import com.baidu.game.publish.base.account.presenter.ThirdLoginPresenter;
import com.baidu.game.publish.base.account.view.AbstractSelectLoginVc;
import com.baidu.game.publish.base.stat.EventTracker;
import com.baidu.game.publish.base.ui.ViewControllerManager;
import com.baidu.game.publish.base.utils.LogUtil;
import com.baidu.game.publish.base.utils.ResourceIdUtil;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.publish.base.utils.ToastUtil;

/**
 * 登录方式选择
 *
 */
public class SelectLoginVc extends AbstractSelectLoginVc {
    private LinearLayout dividerLayout;
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private ImageView iconFour;
    private Button guestLoginButton;
    private TextView serviceText;
    private TextView privacyText;
    /**
     * When false, onBackPressed consumes the back key, so it does not close this screen.
     */
    public boolean backPressEnabled = true;
    private FaceBookLogin facebookLogin;
    private GoogleLogin googleLogin;
    private LineLogin lineLogin;
    /**
     * Set to this in onCreateView. iconForType and initProvider read the context and activity
     * through it, so they depend on onCreateView having run.
     */
    private SelectLoginVc controller;
    private String googleClientId;
    private String lineChannelId;
    /**
     * Provider object chosen by the last icon click and passed to the presenter by performLogin.
     * It is null until an icon with a matching, initialized provider is clicked.
     */
    private ThirdPartyLogin selectedLogin;
    /**
     * Created in onCreateView, so it exists before any click can reach onProviderClick or
     * performLogin.
     */
    private ThirdLoginPresenter presenter;

    public SelectLoginVc(ViewControllerManager vc, String country) {
        super(vc);
        "0".equals(country);
    }

    private void onIconClick(View v) {
        onProviderClick(v);
    }

    private void onGuestClick(View v) {
        startLogin();
    }

    private void onServiceClick(View v) {
        showAgreementDialog(0);
    }

    private void onPrivacyClick(View v) {
        showAgreementDialog(1);
    }

    private void onProviderClick(View view) {
        // The tag set in onInitView decides the provider. A view whose tag is none of the three
        // platforms, such as an unfilled slot with no tag, keeps the previous selectedLogin and
        // sends an empty platform string. Login type 0 is always used here.
        ThirdPartyLogin.Platform provider = (ThirdPartyLogin.Platform) view.getTag();
        String providerString = "";
        if (provider  == ThirdPartyLogin.Platform.GOOGLE) {
            selectedLogin = googleLogin;
            providerString = "google";
        } else if (provider == ThirdPartyLogin.Platform.FACEBOOK) {
            selectedLogin = facebookLogin;
            providerString = "facebook";
        } else if (provider == ThirdPartyLogin.Platform.LINE) {
            selectedLogin = lineLogin;
            providerString = "line";
        }
        presenter.setPlatform(providerString);
        performLogin(0);
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        String thirdLogins = SdkConfig.getInstance().getThirdLoginTypes();
        // A missing or empty code list only logs an error. No click listener is attached in that
        // case, so neither the icons, the guest button nor the agreement links respond.
        if(thirdLogins == null || thirdLogins.length() == 0){
            LogUtil.e("LoginSelectVc", "develop environment error: make sure that option is valid");
        } else {
            if (!TextUtils.isEmpty(thirdLogins)) {
                // Codes 0, 1 and 2 are skipped and use no slot. For "1,3,5": 1 is skipped, 3 fills
                // slot one with the Facebook drawable and FACEBOOK tag, and 5 fills slot two with
                // LINE. icon ends at 2, so the divider is shown. The check at the top ends the
                // loop once four slots are filled, so later codes are never read.
                String[] splitThirdLogins = thirdLogins.split(",");
                int icon = 0;

                for (int i = 0; i < splitThirdLogins.length; i++) {
                    if (icon >= 4) {
                        break;
                    }
                    if("0".equals(splitThirdLogins[i]) || "1".equals(splitThirdLogins[i]) || "2".equals(splitThirdLogins[i]) ){
                        continue;
                    }
                    // initProvider runs for each accepted code, so a repeated code builds that
                    // provider object again and fills another slot.
                    ThirdPartyLogin.Platform provider = providerForType(splitThirdLogins[i]);
                    initProvider(provider);
                    icon++;
                    getIconView(icon).setImageDrawable(iconForType(splitThirdLogins[i]));
                    getIconView(icon).setTag(providerForType(splitThirdLogins[i]));
                }

                // The divider appears only when at least one third-party icon was placed.
                if(icon > 0){
                    dividerLayout.setVisibility(View.VISIBLE);
                }
            }
            // All four icons get the listener even when unfilled; a click on an untagged one
            // reaches onProviderClick with a null platform.
            iconOne.setOnClickListener(this::onIconClick);
            iconTwo.setOnClickListener(this::onIconClick);
            iconThree.setOnClickListener(this::onIconClick);
            iconFour.setOnClickListener(this::onIconClick);
            guestLoginButton.setOnClickListener(this::onGuestClick);
            serviceText.setOnClickListener(this::onServiceClick);
            privacyText.setOnClickListener(this::onPrivacyClick);
        }
    }

    @Override
    protected void onResume(boolean isFirstResume, Bundle savedInstanceState) {
        // Runs the orientation handling only on the first resume, not on later ones.
        if (isFirstResume) {
            onScreenOrientationChanged();
        }
    }

    private void finishLogin() {
        String message = getContext().getString(ResourceIdUtil.getStringId(getContext(), "bdp_passport_login"));
        setFinishActivityCallbackResult(0, message, null);
    }

    /**
     * In WEAK_LINE mode no network call is made: LocalLogin runs and the screen finishes 600 ms
     * later with the passport-login message. Otherwise a loading state is shown, and onLoginResult
     * hides it when the guest API answers.
     */
    private void startLogin() {

        if (Constant.sdkMode == UniSDKSetting.SDKMode.WEAK_LINE) {
            LocalLogin.login(getContext());
            final Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = this::finishLogin;
            handler.postDelayed(runnable, 600L);
            return;
        }

        loadStatusShow(ResourceIdUtil.getStringId(getContext(), "bdp_dialog_loading_login"));

        LoginApi.guestLogin(getContext(), (resultCode, message, result) -> onLoginResult(resultCode, message, result));
    }

    private void showAgreementDialog(int type) {
        // The dialog is shown before its content is replaced, because an AlertDialog installs its
        // own layout when first shown and would overwrite content set earlier. Type 1 loads the
        // bundled privacy page; any other type, such as 0 from the service link, loads the service
        // page. Nothing is placed if the dialog has no window.
        AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        if (window != null) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(ResourceIdUtil.getLayoutId(getActivity(), "bdp_view_privacy_agree"), null);
            window.setContentView(view);
            ImageView dialogClose = (ImageView) view.findViewById(ResourceIdUtil.getId(getActivity(), "dialog_close"));
            dialogClose.setOnClickListener((v)->dismissDialog(dlg, v));
            WebView webView = (WebView) view.findViewById(ResourceIdUtil.getId(getActivity(), "webview"));
            String url = "file:///android_asset/bd_privacy.html";
            if (type != 1) {
                url = "file:///android_asset/bd_service.html";
            }
            webView.loadUrl(url);
            webView.setInitialScale(100);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * The view argument only fits the click-listener shape. cancel closes the dialog and triggers
     * any cancel listener.
     */
    private static void dismissDialog(AlertDialog dlg, View v) {
        dlg.cancel();
    }

    private void onLoginResult(int resultCode, String message, Object result) {
        // Always hides the loading state first. Code 0 finishes with the passport-login message;
        // any other code toasts the API message as given.
        loadStatusHide();
        Context context = getContext();
        if (resultCode == 0) {
            setFinishActivityCallbackResult(0, context.getString(ResourceIdUtil.getStringId(context, "bdp_passport_login")), null);
        } else {
            ToastUtil.show(getContext(),
                    message);
        }
    }

    /**
     * Maps slot numbers 1 to 4 to the four icons and makes the chosen one visible as a side
     * effect; any other number returns null. onInitView only passes 1 to 4 because it checks icon
     * >= 4 before incrementing.
     */
    private ImageView getIconView(int icon){
        switch (icon){
            case 1:
                iconOne.setVisibility(View.VISIBLE);
                return iconOne;
            case 2:
                iconTwo.setVisibility(View.VISIBLE);
                return iconTwo;
            case 3:
                iconThree.setVisibility(View.VISIBLE);
                return iconThree;
            case 4:
                iconFour.setVisibility(View.VISIBLE);
                return iconFour;
            default:
                return null;
        }
    }

    /**
     * Codes 3 and 5 to 10 each have their own drawable. Any other code, and any exception while
     * resolving one, gives the Google drawable. This choice is separate from providerForType,
     * which distinguishes only 3 and 5.
     */
    private Drawable iconForType(String type) {
        Context context = controller.getContext();
        try {
            switch (type) {
                case "3":
                    return ResourceUtil.getDrawable(context,
                            ResourceIdUtil.getDrawableId(context, "bdp_ic_fb"));
                case "5":
                    return ResourceUtil.getDrawable(context,
                            ResourceIdUtil.getDrawableId(context, "bdp_ic_line"));
                case "6":
                    return ResourceUtil.getDrawable(context,
                            ResourceIdUtil.getDrawableId(context, "bdp_ic_apple"));
                case "7":
                    return ResourceUtil.getDrawable(context,
                            ResourceIdUtil.getDrawableId(context, "bdp_ic_twitter"));
                case "8":
                    return ResourceUtil.getDrawable(context,
                            ResourceIdUtil.getDrawableId(context, "bdp_ic_weixin"));
                case "9":
                    return ResourceUtil.getDrawable(context,
                            ResourceIdUtil.getDrawableId(context, "bdp_ic_qq"));
                case "10":
                    return ResourceUtil.getDrawable(context,
                            ResourceIdUtil.getDrawableId(context, "bdp_ic_weibo"));
                default:
                    return ResourceUtil.getDrawable(context,
                            ResourceIdUtil.getDrawableId(context, "bdp_ic_google"));
            }
        } catch (Exception e){
            e.printStackTrace();
            return ResourceUtil.getDrawable(context,
                    ResourceIdUtil.getDrawableId(context, "bdp_ic_google"));
        }
    }


    /**
     * Creates the login object for one platform. Google and LINE need an id from SdkConfig, which
     * is stored in its field either way. When the id is empty, only an error is logged and the
     * login field keeps its previous value.
     */
    private void initProvider(ThirdPartyLogin.Platform providerInput){
        if(ThirdPartyLogin.Platform.FACEBOOK == providerInput){
            facebookLogin = new FaceBookLogin(controller.getActivity());
        } else if(ThirdPartyLogin.Platform.GOOGLE == providerInput){
            final String clientId = SdkConfig.getInstance().getGoogleClientId();
            this.googleClientId = clientId;
            if (TextUtils.isEmpty(clientId)) {
                LogUtil.e("LoginSelectVc", "Google LoginClient init failed! Please check your option");
            } else {
                googleLogin =  new GoogleLogin(controller, clientId);
            }
        } else if(ThirdPartyLogin.Platform.LINE == providerInput){
            final String channelId = SdkConfig.getInstance().getLineChannelId();
            this.lineChannelId = channelId;
            if(TextUtils.isEmpty(channelId)) {
                LogUtil.e("LoginSelectVc", "Line LoginClient init failed! Please check your option");
            } else {
                lineLogin = new LineLogin(controller, channelId);
            }
        }
    }

    /**
     * Only codes 3 and 5 have their own platform. Every other code, including 6 to 10, becomes
     * GOOGLE, and so does the exception path.
     */
    private ThirdPartyLogin.Platform providerForType(String type) {
        try {
        switch (type) {
            case "3":
                return ThirdPartyLogin.Platform.FACEBOOK;
            case "5":
                return ThirdPartyLogin.Platform.LINE;
            default:
                return ThirdPartyLogin.Platform.GOOGLE;
        }
    } catch (Exception e){
        e.printStackTrace();
        return ThirdPartyLogin.Platform.GOOGLE;
    }
    }

    @Override
    public void performLogin(int type) {
        // Hands the last selected provider object and the type to the presenter; onProviderClick
        // always passes 0.
        presenter.login(selectedLogin, type);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Each known request code goes to its provider's login object, which initProvider must
        // have created. Any other request code shows a login-failed toast.
        super.onActivityResult(resultCode, data);
        boolean handled = false;

        if (requestCode == GoogleLogin.REQUEST_CODE) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
            handled = true;
        } else if (requestCode == FaceBookLogin.REQUEST_CODE) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
            handled = true;
        } else if (requestCode == LineLogin.REQUEST_CODE) {
            lineLogin.onActivityResult(requestCode, resultCode, data);
            handled = true;
        }

        if (!handled) {
            ToastUtil.showRes(getContext(), ResourceIdUtil.getStringId(getContext(), "bdp_passport_login_failed"));
        }
    }

    @Override
    public boolean onBackPressed() {
        // While backPressEnabled is false, returning true reports the key as handled, so the
        // default back handling never runs.
        return backPressEnabled ? super.onBackPressed() : true;
    }

    @Override
    protected View onCreateView(Activity activity) {
    	// Assigned before anything else so that later helpers reading controller see this
    	// instance.
    	controller = this;
        View contentView = LayoutInflater.from(activity)
                .inflate(ResourceIdUtil.getLayoutId(activity, "bdp_view_select_account_login"), null);
        iconOne = (ImageView) contentView.findViewById(ResourceIdUtil.getId(activity, "iv_third_party_one"));
        iconTwo = (ImageView) contentView.findViewById(ResourceIdUtil.getId(activity, "iv_third_party_two"));
        iconThree = (ImageView) contentView.findViewById(ResourceIdUtil.getId(activity, "iv_third_party_three"));
        iconFour = (ImageView) contentView.findViewById(ResourceIdUtil.getId(activity, "iv_third_party_four"));
        guestLoginButton = (Button) contentView.findViewById(ResourceIdUtil.getId(activity, "login_btn_guest"));
        serviceText = (TextView) contentView.findViewById(ResourceIdUtil.getId(activity, "tv_service"));
        privacyText = (TextView) contentView.findViewById(ResourceIdUtil.getId(activity, "tv_privacy"));
        dividerLayout = (LinearLayout) contentView.findViewById(ResourceIdUtil.getId(activity, "login_divider"));

        // The start event is recorded every time the view is created.
        presenter = new ThirdLoginPresenter(this);
        EventTracker.getInstance(getActivity()).trackEvent("bd_sdk_login_start");
        return contentView;
    }
}
