package platform.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import platform.game.sdk.api.ResultCallback;

/**
 * Receives com.baidu.platformsdk.intent.login, which the SDK core sends on logout, for one
 * LoginWatchActivity and passes it to the callbacks the activity registered.
 */
public class LoginBroadcastReceiver extends BroadcastReceiver {

    /** The activity the receiver is registered with. */
    public final Context context;

    /** Null while the receiver is not registered (see LoginWatchActivity.registerReceiver). */
    public List<ResultCallback<Void>> callbacks;

    public LoginBroadcastReceiver(LoginWatchActivity activity) {
        this.context = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callbacks == null) {
            return;
        }
        // A copy, because a callback may close the activity and so change the list.
        for (ResultCallback<Void> callback : new ArrayList<>(callbacks)) {
            callback.onResult(0, null, null);
        }
    }
}
