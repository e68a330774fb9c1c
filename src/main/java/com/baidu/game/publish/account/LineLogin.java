package com.baidu.game.publish.account;

import android.content.Intent;

import com.baidu.game.publish.base.account.ThirdPartyLogin;
import com.baidu.game.publish.base.ui.ViewController;

/**
 * LINE sign-in for the app's channel id: the LINE app's login activity answers with an access
 * token.
 */
public class LineLogin extends ThirdPartyLogin {

    public static final int REQUEST_CODE = 1339;
    public static final String ACTION = "jp.naver.line.android.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_TOKEN = "access_token";

    private final String channelId;

    public LineLogin(ViewController controller, String channelId) {
        super(controller.getActivity(), ACTION, REQUEST_CODE, EXTRA_TOKEN);
        this.channelId = channelId;
    }

    @Override
    protected void putExtras(Intent intent) {
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
    }
}
