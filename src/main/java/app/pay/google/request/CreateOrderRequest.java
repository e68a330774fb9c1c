package app.pay.google.request;

import android.content.Context;

import app.pay.net.AppInfoHolder;
import app.pay.net.ConfigHolder;

/**
 * Creates the order on the server (action 395) before the Play purchase sheet opens.
 */
public class CreateOrderRequest extends PayRequest {

    public CreateOrderRequest(Context context, AppInfoHolder.AppInfo appInfo, ConfigHolder config) {
        super(context, appInfo, config);
    }

    @Override
    public String getPath() {
        return "/pay/order";
    }
}
