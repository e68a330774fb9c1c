/*
 * Sends the SDK core's session-invalid notice to the single Unity listener under a fixed tag, with
 * an empty extra string.
 */
package platform.session;

import android.app.Activity;

import com.baidu.game.unisdk.BDUniSDKOnResponseListener;
import com.baidu.game.unisdk.IResponse;

/**
 * Passes a session that turned invalid ("sessionInvalid") on to Unity's listener.
 */
public class SessionInvalidListenerAdapter implements IResponse<Void> {

    /**
     * Must be set before the first notice arrives, because onResponse calls it without a null
     * check.
     */
    public BDUniSDKOnResponseListener responseListener;

    public SessionInvalidListenerAdapter(Activity activity) {
    }

    public void setResponseListener(BDUniSDKOnResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void onResponse(int resultCode, String resultDesc, Void extraData) {
        // A null description becomes "", as in the other adapters.
        responseListener.onResponse("sessionInvalid", resultCode, resultDesc == null ? "" : resultDesc, "");
    }
}
