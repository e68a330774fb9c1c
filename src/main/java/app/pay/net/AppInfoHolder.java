package app.pay.net;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The game's identity as pay requests report it. appInfo is filled by ConfigHolder.init.
 */
public class AppInfoHolder {

    public static AppInfo appInfo = new AppInfo();

    public static class AppInfo {
        public String appId = "";
        public String appKey = "";
        public String channelId = "";
        public String packageName = "";
        public String versionName = "";
    }

    static void init(Context context, String appId, String appKey, String channelId) {
        AppInfo info = new AppInfo();
        info.appId = appId;
        info.appKey = appKey;
        info.channelId = channelId;
        info.packageName = context.getPackageName();
        try {
            info.versionName = context.getPackageManager().getPackageInfo(info.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            info.versionName = "";
        }
        appInfo = info;
    }
}
