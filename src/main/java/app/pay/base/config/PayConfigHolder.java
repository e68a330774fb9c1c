package app.pay.base.config;

import android.content.Context;

import com.baidu.game.publish.base.account.LoginUser;

/**
 * The device facts that pay requests carry. current is filled by ConfigHolder.init.
 */
public class PayConfigHolder {

    public static PayConfigHolder current = new PayConfigHolder();

    public String deviceId = "";

    public static void init(Context context) {
        current.deviceId = LoginUser.getDeviceId(context);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
