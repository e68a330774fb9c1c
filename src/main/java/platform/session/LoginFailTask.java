package platform.session;

import com.baidu.game.unisdk.LoginActivity;

import com.baidu.game.publish.base.utils.ResourceUtil;

public class LoginFailTask implements Runnable {

    /**
     * The Activity.
     */
    public final LoginActivity activity;

    /**
     * Instantiates a new Login fail task.
     *
     * @param loginActivity the login activity
     */
    public LoginFailTask(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void run() {
        // Reports code 0 with the localized login string through the activity's loginCallback.
        // The data is always null.
        activity.loginCallback.onResult(0, activity.getString(
                ResourceUtil.getStringId(activity, "bdp_passport_login")), null);
    }
}
