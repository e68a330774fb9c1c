package app.pay.base.config;

import android.content.Context;
import android.provider.Settings;

/**
 * The device facts that pay requests carry. current is filled by ConfigHolder.init.
 */
public class PayConfigHolder {

    public static PayConfigHolder current = new PayConfigHolder();

    public String deviceId = "";

    public static void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        current.deviceId = androidId == null ? "" : androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
