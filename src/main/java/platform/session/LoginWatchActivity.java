/*
 * Base activity that listens for the login broadcast and closes itself on logout, unless it is the
 * login activity itself. onCreate builds the receiver and the logout callback and registers them.
 * onPause, when the activity is finishing, and onDestroy both unregister; the second call does
 * nothing because the receiver field has been nulled. onLogout shows an invalid-passport toast and
 * then either closes the login handler or finishes the activity.
 */
package platform.session;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.baidu.game.unisdk.LoginActivity;

import java.util.ArrayList;

import com.baidu.game.publish.base.utils.ResourceUtil;
import platform.game.sdk.api.ResultCallback;
import platform.game.sdk.ui.ViewControllerHost;
import platform.game.sdk.util.ErrorNotifier;

public abstract class LoginWatchActivity extends BaseActivity {

    /**
     * The Receiver.
     */
    public LoginBroadcastReceiver receiver;

    /**
     * The Logout callback.
     */
    public ResultCallback<Void> logoutCallback;

    public static void dispatchLogout(LoginWatchActivity activity) {
        activity.onLogout();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The simple-name comparison leaves receiver and logoutCallback null for the login
        // activity, so registerReceiver and unregisterReceiver return without doing anything
        // there.
        if (!getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
            receiver = new LoginBroadcastReceiver(this);
            logoutCallback = new LoginWatchCallback(this);
        }
        registerReceiver(true);
    }

    public abstract ViewControllerHost getLoginHandler();

    public final void onLogout()
    {
        Log.i("GameService", "LoginWatchActivity onDispatchLogout");
        ErrorNotifier.showToast(this,
                ResourceUtil.getStringId(this, "bdp_passport_invalid_passport"));
        closeOrFinish(this);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    public void onPause() {
        super.onPause();
        // Unregistering as soon as a finishing activity pauses takes its callback out of the list
        // before onDestroy runs.
        if (isFinishing()) {
            unregisterReceiver();
        }
    }

    public final void unregisterReceiver() {
        registerReceiver(false);
        // The callback list is cleared and nulled before the system receiver is unregistered, so a
        // repeat call cannot unregister it twice; nulling the receiver then makes every later call
        // a no-op.
        if (receiver != null) {
            if (receiver.callbacks != null) {
                receiver.callbacks.clear();
                receiver.callbacks = null;
                receiver.context.unregisterReceiver(receiver);
            }
            receiver = null;
        }
    }

    /**
     * Register receiver.
     *
     * @param register the register
     */
    public final void registerReceiver(boolean register) {
        if (receiver == null) {
            return;
        }

        if (logoutCallback == null) {
            return;
        }

        if (register) {
            if (receiver.callbacks == null) // Register the broadcast receiver with the first callback
            {
                receiver.callbacks =
                        new ArrayList<>(1);
                IntentFilter localIntentFilter =
                        new IntentFilter("com.baidu.platformsdk.intent.login");
                receiver.context.registerReceiver(receiver,
                        localIntentFilter);
            }
            receiver.callbacks.add(logoutCallback);
        } else if (receiver.callbacks != null) {
            receiver.callbacks.remove(logoutCallback);
        }
    }

    public static void closeOrFinish(LoginWatchActivity activity) {
        // A non-null login handler is closed in place of finishing the activity; the activity
        // finishes only when there is no handler.
        if (activity.getLoginHandler() != null) {
            activity.getLoginHandler().close();
        } else {
            activity.finish();
        }
    }

}
