package com.baidu.game.publish.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import platform.game.sdk.api.ResultCallback;
import platform.game.sdk.ui.ViewControllerHost;

/**
 * Shows an activity's screens one at a time in the activity's content and ends the activity with
 * a result for the callback it was given.
 */
public class ViewControllerManager implements ViewControllerHost {

    private final Activity activity;
    private final ResultCallback<Object> finishCallback;
    private final int cancelCode;
    private final String cancelMessage;
    private final FrameLayout container;
    private ViewController current;
    private ProgressDialog loading;
    private boolean finished;

    /**
     * @param finishCallback gets the result the activity ends with
     * @param cancelCode     the result code of close() and of a back press no screen handles
     */
    public ViewControllerManager(Activity activity, ResultCallback<Object> finishCallback,
                                 int cancelCode, String cancelMessage) {
        this.activity = activity;
        this.finishCallback = finishCallback;
        this.cancelCode = cancelCode;
        this.cancelMessage = cancelMessage;
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewController getCurrent() {
        return current;
    }

    public void showNextWithoutStack(ViewController next, Bundle bundle) {
        current = next;
        container.removeAllViews();
        container.addView(next.getContentView());
        next.onResume(true, bundle);
    }

    public void onResume() {
        if (current != null) {
            current.onResume(false, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** A back press the shown screen does not take closes the activity. */
    public void onBackPressed() {
        if (current == null || !current.onBackPressed()) {
            close();
        }
    }

    /** Ends the activity; the callback gets the result once. */
    public void finishActivity(int code, String message, Object data) {
        loadStatusHide();
        if (finished) {
            return;
        }
        finished = true;
        activity.finish();
        if (finishCallback != null) {
            finishCallback.onResult(code, message, data);
        }
    }

    @Override
    public void close() {
        finishActivity(cancelCode, cancelMessage, null);
    }

    public void loadStatusShow(int messageId) {
        if (loading == null) {
            loading = new ProgressDialog(activity);
            loading.setCancelable(false);
        }
        loading.setMessage(activity.getString(messageId));
        loading.show();
    }

    public void loadStatusHide() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
