package com.baidu.game.publish.base.utils;

/**
 * Runs SDK work, such as network requests, off the main thread.
 */
public final class u {

    private u() {
    }

    public static void a(Runnable task) {
        new Thread(task, "bd-sdk-worker").start();
    }
}
