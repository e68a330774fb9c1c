/*
 * Sends the SDK core's login results and the exit dialog's exit to the single Unity listener. Each
 * event goes out with a fixed tag, the result code, a description and an empty extra string.
 */
package platform.session;

import android.app.Activity;

import com.baidu.game.unisdk.BDUniSDKOnResponseListener;
import com.baidu.game.unisdk.IResponse;
import com.baidu.game.unisdk.OnGameExitListener;

/**
 * Passes login results ("login") and the exit dialog's exit ("exit") on to Unity's listener.
 */
public class LoginListenerAdapter implements IResponse<Void>, OnGameExitListener {

    /**
     * Must be set through setResponseListener before any login result or exit arrives, because
     * both handlers call it without a null check.
     */
    public BDUniSDKOnResponseListener responseListener;

    public LoginListenerAdapter(Activity activity) {
    }

    public void setResponseListener(BDUniSDKOnResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void onResponse(int resultCode, String resultDesc, Void extraData) {
        // A null description becomes "", so the listener always gets a string.
        responseListener.onResponse("login", resultCode, resultDesc == null ? "" : resultDesc, "");
    }

    @Override
    public void onGameExit() {
        responseListener.onResponse("exit", 0, "", "");
    }
}
