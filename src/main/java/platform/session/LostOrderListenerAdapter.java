package platform.session;

import android.app.Activity;

import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.unisdk.BDUniSDKOnResponseListener;

/**
 * Passes orders paid but not yet delivered ("lostOrder") on to Unity's listener, the order as
 * JSON like a pay result.
 */
public class LostOrderListenerAdapter {

    public BDUniSDKOnResponseListener responseListener;

    public LostOrderListenerAdapter(Activity activity) {
    }

    public void setResponseListener(BDUniSDKOnResponseListener listener) {
        this.responseListener = listener;
    }

    public void onLostOrderResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
        responseListener.onResponse("lostOrder", resultCode, resultDesc == null ? "" : resultDesc,
                PayListenerAdapter.toJson(extraData));
    }
}
