/*
 * Passes each tag and message unchanged to android.util.Log at debug, error or info level.
 */
package com.baidu.game.publish.base.utils;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** For lines that are always written. */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
