package app.pay.net;

import android.content.Context;

/**
 * The game's identity as pay requests report it. appInfo is filled by ConfigHolder.init.
 */
public class AppInfoHolder {

    public static AppInfo appInfo = new AppInfo();

    public static class AppInfo {
        public String appId = "";
        public String channelId = "";
        public String packageName = "";
    }

    static void init(Context context, String appId, String channelId) {
        AppInfo info = new AppInfo();
        info.appId = appId;
        info.channelId = channelId;
        info.packageName = context.getPackageName();
        appInfo = info;
    }
}
