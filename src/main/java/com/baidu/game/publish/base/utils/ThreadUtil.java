package com.baidu.game.publish.base.utils;

/**
 * Runs SDK work, such as network requests, off the main thread.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static void runInBackground(Runnable task) {
        new Thread(task, "bd-sdk-worker").start();
    }
}
