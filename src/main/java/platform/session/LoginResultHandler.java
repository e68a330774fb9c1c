package platform.session;

import com.baidu.game.unisdk.LoginActivity;

import com.baidu.game.publish.base.account.LoginAccount;
import platform.game.sdk.api.ResultCallback;
import platform.game.sdk.util.ErrorNotifier;

/**
 * Routes a login result: a valid account may be passed on for auto-login, and every other case
 * ends in LoginActivity.showLoginSelect.
 */
public class LoginResultHandler implements ResultCallback {

    /**
     * The Activity.
     */
    public final LoginActivity activity;

    /**
     * Instantiates a new Login result handler.
     *
     * @param loginActivity the login activity
     */
    public LoginResultHandler(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onResult(int code, String message, Object data) {
        LoginAccount entity = (LoginAccount)data;
        if ((entity != null) && entity.isValid()) {
            boolean isNetworkOK = ErrorNotifier.isNetworkAvailable(activity.context);
            // The auto-login extra defaults to true when absent, so only an explicit false or a
            // lost network blocks passing on the account.
            if (activity.getIntent().getBooleanExtra("bundle_key_autologin", true) && isNetworkOK) {
                activity.autoLogin(entity);
            } else {
                LoginActivity.showLoginSelect(activity);
            }
        } else {
            LoginActivity.showLoginSelect(activity);
        }
    }
}
