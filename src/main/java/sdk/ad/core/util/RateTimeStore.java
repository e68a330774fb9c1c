package sdk.ad.core.util;

import android.content.Context;

/**
 * Keeps the time of the last rating, as System.currentTimeMillis() gave it; 0 = never rated.
 */
public final class RateTimeStore {
    private static final String PREFS = "rate_time";
    private static final String KEY = "last_rate_time";

    private RateTimeStore() {
    }

    public static long getLastRateTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY, 0);
    }

    public static void setLastRateTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY, time).commit();
    }
}
