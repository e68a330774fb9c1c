/*
 * Holds one pay request's values and turns them into the JSON body sent to the server, under the
 * path getPath names. The caller fills the public fields and calls setVersion before toJson reads
 * them. Subclasses change only getPath, so every request shares this body.
 */
package app.pay.google.request;

import android.content.Context;

import com.baidu.game.pay.PayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.net.AppInfoHolder;
import app.pay.net.ConfigHolder;

/**
 * A purchase verification (action 397): the order and the Play purchase token it was paid with.
 */
public class PayRequest {

    public final Context context;
    public final AppInfoHolder.AppInfo appInfo;
    public String deviceId;
    public int actionId;
    public PayOrderInfo orderInfo;
    public String purchaseToken;
    public int version;

    /**
     * Only the context and app info are kept; every other field stays at its default until the
     * caller sets it.
     */
    public PayRequest(Context context, AppInfoHolder.AppInfo appInfo, ConfigHolder config) {
        this.context = context;
        this.appInfo = appInfo;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** The server path, after the SDK core's server address. */
    public String getPath() {
        return "/pay/verify";
    }

    /**
     * orderInfo must be set first, or toJson throws a NullPointerException. A null string field,
     * such as a null purchaseToken, is dropped from the JSON, because org.json's put with a null
     * value removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject order = new JSONObject()
                .put("cooperatorOrderSerial", orderInfo.getCooperatorOrderSerial())
                .put("productId", orderInfo.getProductId())
                .put("extInfo", orderInfo.getExtInfo())
                .put("currencyCode", orderInfo.getCurrencyCode())
                .put("totalPriceCent", orderInfo.getTotalPriceCent());
        // A version never set through setVersion is sent as 0, and an actionId never set is sent
        // as 0 too.
        return new JSONObject()
                .put("action", actionId)
                .put("version", version)
                .put("appId", appInfo.appId)
                .put("channelId", appInfo.channelId)
                .put("packageName", appInfo.packageName)
                .put("deviceId", deviceId)
                .put("order", order)
                .put("purchaseToken", purchaseToken);
    }
}
