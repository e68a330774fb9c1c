package app.pay.net;

import android.content.Context;

import app.pay.base.config.PayConfigHolder;
import platform.session.InitConfig;

/**
 * Holder.config is handed to each pay request. init fills what the requests carry, AppInfoHolder
 * and PayConfigHolder, when the SDK is initialized.
 */
public class ConfigHolder {

    public static class Holder {
        public static ConfigHolder config = new ConfigHolder();
    }

    public static void init(Context context, InitConfig config) {
        AppInfoHolder.init(context, String.valueOf(config.getAppId()), config.getChannelId());
        PayConfigHolder.init(context);
    }
}
