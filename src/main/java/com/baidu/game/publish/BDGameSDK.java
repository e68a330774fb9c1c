package com.baidu.game.publish;

import android.app.Activity;

import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.utils.LogUtil;
import com.baidu.game.publish.base.utils.ThreadUtil;
import com.baidu.game.unisdk.IResponse;
import com.baidu.game.unisdk.OnGameExitListener;
import com.baidu.game.unisdk.UniSDKSetting;

import org.json.JSONException;
import org.json.JSONObject;

import platform.session.LogoutManager;
import platform.session.PlatformSdk;
import platform.session.SdkCore;

/**
 * The SDK's static facade for the game: init, login, pay, lost orders, exit, session, account
 * values and the role report. Calls go through PlatformSdk to the SDK core.
 */
public class BDGameSDK {

    public static void init(Activity activity, UniSDKSetting setting, final IResponse<Void> callback) {
        Constant.sdkMode = setting.getMode();
        PlatformSdk.init(activity, setting, (code, message, data) -> callback.onResponse(code, message, null));
    }

    public static void login(Activity activity, IResponse<Void> callback) {
        PlatformSdk.login(activity, callback);
    }

    public static boolean pay(Activity activity, PayOrderInfo order, String billNo, IResponse<PayOrderInfo> callback) {
        return PlatformSdk.pay(activity, order, billNo, callback);
    }

    /** Looks for orders paid but not yet delivered; each is answered through the callback. */
    public static void initGooglePay(Activity activity, IResponse<PayOrderInfo> callback) {
        PlatformSdk.queryOrder(activity, callback);
    }

    /** Shows the exit dialog with its close icon; the exit button reaches the listener. */
    public static void gameExit(Activity activity, OnGameExitListener listener) {
        PlatformSdk.showExitDialog(activity, listener, true);
    }

    /**
     * Starts watching the session: when the server ends it, the callback gets 0 and the
     * invalid-passport text. Call it after init, which gives the SDK its context.
     */
    public static void setSessionInvalidListener(IResponse<Void> callback) {
        LogoutManager manager = LogoutManager.LogoutManagerHolder.instance;
        manager.setContext(SdkCore.Holder.instance.context);
        manager.setLogoutCallback(callback);
        manager.startLogoutWatch();
    }

    public static String getAccountId() {
        LoginAccount account = SdkCore.Holder.instance.getLoginAccount();
        return account == null ? null : account.getAccountId();
    }

    public static String getLoginUid() {
        LoginAccount account = SdkCore.Holder.instance.getLoginAccount();
        return account == null ? null : account.getUid();
    }

    public static String getLoginAccessToken() {
        return PlatformSdk.getToken(SdkCore.Holder.instance.context);
    }

    /**
     * Reports the game's role to the server on a background thread, with the session's token.
     * isCreate tells a new role from an update.
     */
    public static void updateGameCharacter(Activity activity, String gameRoleName, String gameRoleId,
                                           String gameRegion, String gameRegionId, String gameRoleLevel,
                                           String gameVip, boolean isCreate) {
        final JSONObject body = new JSONObject();
        try {
            body.put("game_role_name", gameRoleName)
                    .put("game_role_id", gameRoleId)
                    .put("game_region", gameRegion)
                    .put("game_region_id", gameRegionId)
                    .put("game_role_level", gameRoleLevel)
                    .put("game_vip", gameVip)
                    .put("is_create", isCreate);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ThreadUtil.runInBackground(() -> {
            JSONObject answer = SdkCore.Holder.instance.request(SdkCore.ACT_ROLE_REPORT, "/role/report", body);
            LogUtil.d("BDGameSDK", "role report: " + answer);
        });
    }
}
