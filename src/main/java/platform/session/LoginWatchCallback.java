package platform.session;

import platform.game.sdk.api.ResultCallback;

/**
 * A LoginWatchActivity's logout callback: shows its toast and closes it.
 */
public class LoginWatchCallback implements ResultCallback<Void> {

    public final LoginWatchActivity activity;

    public LoginWatchCallback(LoginWatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String message, Void data) {
        LoginWatchActivity.dispatchLogout(activity);
    }
}
