package com.baidu.game.publish.account;

import android.app.Activity;

import com.baidu.game.publish.base.account.ThirdPartyLogin;

/**
 * Facebook sign-in: the Facebook app's login activity answers with an access token.
 */
public class FaceBookLogin extends ThirdPartyLogin {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION = "com.facebook.platform.LOGIN";
    public static final String EXTRA_TOKEN = "access_token";

    public FaceBookLogin(Activity activity) {
        super(activity, ACTION, REQUEST_CODE, EXTRA_TOKEN);
    }
}
