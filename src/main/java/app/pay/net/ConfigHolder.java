package app.pay.net;

import android.content.Context;

import app.pay.base.config.PayConfigHolder;
import platform.session.InitConfig;

/**
 * Where pay requests go. Holder.config is the one in use; init fills it, with AppInfoHolder and
 * PayConfigHolder, when the SDK is initialized.
 */
public class ConfigHolder {

    public static class Holder {
        public static ConfigHolder config = new ConfigHolder();
    }

    /** The SDK's server; each request adds its own path. */
    public String serverUrl = "https://api.example";

    public static void init(Context context, InitConfig config) {
        AppInfoHolder.init(context, String.valueOf(config.getAppId()), config.getAppKey(), config.getChannelId());
        PayConfigHolder.init(context);
    }
}
