package com.baidu.game.publish.base.account;

import android.app.Activity;
import android.content.Intent;

import platform.game.sdk.api.ResultCallback;

/**
 * Sign-in with a provider's app: login starts the provider's sign-in activity for a result with
 * the provider's request code, and onActivityResult reads the provider's token from that result
 * (no provider SDK).
 */
public abstract class ThirdPartyLogin {

    public enum Platform {
        GOOGLE,
        FACEBOOK,
        LINE
    }

    /** The result code of a sign-in that gave no token (cancelled or refused). */
    public static final int CODE_CANCEL = -1;

    protected final Activity activity;
    private final String action;
    private final int requestCode;
    private final String tokenExtra;
    private ResultCallback<String> callback;

    protected ThirdPartyLogin(Activity activity, String action, int requestCode, String tokenExtra) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
        this.tokenExtra = tokenExtra;
    }

    /** Extras the provider's sign-in needs, such as the app's client id. */
    protected void putExtras(Intent intent) {
    }

    /** Starts the sign-in; callback gets (0, "", token) or (CODE_CANCEL, "", null). */
    public void login(ResultCallback<String> callback) {
        this.callback = callback;
        Intent intent = new Intent(action);
        putExtras(intent);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        ResultCallback<String> done = callback;
        callback = null;
        String token = data == null ? null : data.getStringExtra(tokenExtra);
        if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
            done.onResult(0, "", token);
        } else {
            done.onResult(CODE_CANCEL, "", null);
        }
    }
}
