package platform.session;

import android.app.Activity;

import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.unisdk.BDUniSDKOnResponseListener;
import com.baidu.game.unisdk.IResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes pay results ("pay") on to Unity's listener, the order as JSON with the keys that
 * UnityAndroidGameSDK.pay reads.
 */
public class PayListenerAdapter implements IResponse<PayOrderInfo> {

    public BDUniSDKOnResponseListener responseListener;

    public PayListenerAdapter(Activity activity) {
    }

    public void setResponseListener(BDUniSDKOnResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
        responseListener.onResponse("pay", resultCode, resultDesc == null ? "" : resultDesc, toJson(extraData));
    }

    /** The order's cooperatorOrderSerial, productId and extInfo as JSON; "" for no order. */
    public static String toJson(PayOrderInfo order) {
        if (order == null) {
            return "";
        }
        try {
            return new JSONObject()
                    .put("cooperatorOrderSerial", order.getCooperatorOrderSerial())
                    .put("productId", order.getProductId())
                    .put("extInfo", order.getExtInfo())
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
