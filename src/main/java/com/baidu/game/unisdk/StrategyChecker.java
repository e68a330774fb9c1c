package com.baidu.game.unisdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The rules of the interstitial strategy. Times are "yyyy-MM-dd HH:mm:ss" strings; the server's
 * values are strings of seconds or counts.
 */
public class StrategyChecker {
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;

    /** Status "1" means the strategy is on. */
    public boolean isStatusOn(String status) {
        return "1".equals(status);
    }

    /** True while fewer than the given seconds have passed since the app was first installed. */
    public boolean isNewUserProtected(Context context, String seconds) {
        try {
            long firstInstallTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - firstInstallTime < Long.parseLong(seconds) * 1000;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * "true" while fewer than the given seconds have passed since the close time; otherwise the
     * close time itself, so storing the answer keeps it.
     */
    public String checkInterval(String currentTime, String closeTime, String seconds) {
        long current = parse(currentTime);
        long close = parse(closeTime);
        if (current >= 0 && close >= 0 && current - close < Long.parseLong(seconds) * 1000) {
            return "true";
        }
        return closeTime;
    }

    /**
     * Within an hour of the window start: "true" when the count has reached the cap, "false" when
     * more fit. Once the hour is over (or the start is unreadable): now, the new window start.
     */
    public String checkHourLimit(String windowStart, int count, String max) {
        return checkLimit(windowStart, count, max, HOUR);
    }

    /** As checkHourLimit, over a day. */
    public String checkDayLimit(String windowStart, int count, String max) {
        return checkLimit(windowStart, count, max, DAY);
    }

    private String checkLimit(String windowStart, int count, String max, long length) {
        long now = System.currentTimeMillis();
        long start = parse(windowStart);
        if (start < 0 || now - start >= length) {
            return format().format(new Date(now));
        }
        return count >= Integer.parseInt(max) ? "true" : "false";
    }

    private static long parse(String time) {
        try {
            return format().parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
