package com.baidu.game.publish.base.account.presenter;

import android.content.Context;

import com.baidu.game.publish.base.account.ThirdPartyLogin;
import com.baidu.game.publish.base.account.api.LoginApi;
import com.baidu.game.publish.base.account.view.AbstractSelectLoginVc;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.publish.base.utils.ToastUtil;

/**
 * Third-party login for the selection screen: the provider's sign-in gives a token, the server
 * logs its account in, and the screen ends with result 0.
 */
public class ThirdLoginPresenter {

    private final AbstractSelectLoginVc view;
    private String platform = "";

    public ThirdLoginPresenter(AbstractSelectLoginVc view) {
        this.view = view;
    }

    /** The server's name of the provider: "google", "facebook" or "line". */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** A null login (a provider left without its client id) shows the login-failed toast. */
    public void login(ThirdPartyLogin login, final int type) {
        final Context context = view.getContext();
        if (login == null) {
            ToastUtil.showRes(context, ResourceUtil.getStringId(context, "bdp_passport_login_failed"));
            return;
        }
        final String provider = platform;
        login.login((code, message, token) -> {
            if (code != 0) {
                ToastUtil.showRes(context, ResourceUtil.getStringId(context, "bdp_passport_login_failed"));
                return;
            }
            view.loadStatusShow(ResourceUtil.getStringId(context, "bdp_dialog_loading_login"));
            LoginApi.thirdLogin(context, provider, token, type, (resultCode, resultMessage, account) -> {
                view.loadStatusHide();
                if (resultCode == 0) {
                    view.setFinishActivityCallbackResult(0,
                            ResourceUtil.getString(context, "bdp_passport_login"), null);
                } else {
                    ToastUtil.show(context, resultMessage);
                }
            });
        });
    }
}
