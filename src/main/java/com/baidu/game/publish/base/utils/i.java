package com.baidu.game.publish.base.utils;

import android.util.Log;

/**
 * The SDK's log: d for debug lines, f for lines that are always written.
 */
public final class i {

    private i() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.i(tag, msg);
    }
}
