package com.baidu.game.publish.base.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.utils.ThreadUtil;

import platform.game.sdk.api.ResultCallback;
import platform.session.SdkCore;

/**
 * Makes a logged-in account the SDK's session and saves it for the next start's auto login.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** After a login the server answered: the account becomes the session and is saved. */
    public void onLogin(Context context, LoginAccount account) {
        LoginUser.save(context, account);
        SdkCore.Holder.instance.setLoginAccount(context, account);
    }

    /** Logs the saved user in again without asking the server. */
    public void loginWithCachedUser(Context context, LoginUser user) {
        SdkCore.Holder.instance.setLoginAccount(context, user.getAccount());
    }

    /** Reads the saved account off the main thread and hands it (or null) to callback on the main thread. */
    public void loadLastAccount(Context context, final ResultCallback<Object> callback) {
        final Context app = context.getApplicationContext();
        ThreadUtil.runInBackground(() -> {
            LoginUser user = LoginUser.getCachedUser(app);
            final LoginAccount account = user == null ? null : user.getAccount();
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(0, "", account));
        });
    }
}
