package com.baidu.game.publish.base.account;

import android.content.Context;

import com.baidu.game.publish.base.session.SessionManager;

/**
 * Guest login without the server (WEAK_LINE mode, or when the server can't be reached): the
 * device's own guest account becomes the session.
 */
public final class LocalLogin {

    private LocalLogin() {
    }

    public static LoginAccount login(Context context) {
        String deviceId = LoginUser.getDeviceId(context);
        LoginAccount account = new LoginAccount();
        account.uid = "local-" + deviceId;
        account.accountId = account.uid;
        account.accountName = "Guest";
        account.credential = deviceId;
        account.token = "";
        account.guest = true;
        account.accountInfo.provider = "guest";
        SessionManager.getInstance().onLogin(context, account);
        return account;
    }
}
