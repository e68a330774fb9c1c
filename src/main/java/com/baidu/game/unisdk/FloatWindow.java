/*
 * Adds one view to the activity's window manager as a non-focusable, translucent window, placed by
 * x and y from the top-left corner. hide removes it; the view and the window manager are kept
 * between the two calls.
 */
package com.baidu.game.unisdk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A window floating over the activity at a given place and size; one view at a time.
 */
public class FloatWindow {
    private WindowManager windowManager;
    private View view;

    public void show(Activity activity, View view, int x, int y, int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        windowManager = activity.getWindowManager();
        windowManager.addView(view, params);
        this.view = view;
    }

    public void hide() {
        // Calling hide before any show, or a second time, does nothing because view is null then.
        if (view != null) {
            windowManager.removeView(view);
            view = null;
        }
    }
}
