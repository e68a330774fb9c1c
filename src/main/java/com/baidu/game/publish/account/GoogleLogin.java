/*
 * Sets up the sign-in that answers with an id token. The activity comes from the view controller.
 * The app's client id is added to the sign-in intent.
 */
package com.baidu.game.publish.account;

import android.content.Intent;

import com.baidu.game.publish.base.account.ThirdPartyLogin;
import com.baidu.game.publish.base.ui.ViewController;

/**
 * Google sign-in for the app's client id: the sign-in activity answers with an id token.
 */
public class GoogleLogin extends ThirdPartyLogin {

    /**
     * Passed to the base class with the action and the token extra's name.
     */
    public static final int REQUEST_CODE = 1337;
    public static final String ACTION = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_TOKEN = "id_token";

    private final String clientId;

    /**
     * Uses the controller's current activity, so the controller must already have one.
     */
    public GoogleLogin(ViewController controller, String clientId) {
        super(controller.getActivity(), ACTION, REQUEST_CODE, EXTRA_TOKEN);
        this.clientId = clientId;
    }

    /**
     * The base class calls this hook with the sign-in intent. The client id is the only extra
     * added.
     */
    @Override
    protected void putExtras(Intent intent) {
        intent.putExtra(EXTRA_CLIENT_ID, clientId);
    }
}
