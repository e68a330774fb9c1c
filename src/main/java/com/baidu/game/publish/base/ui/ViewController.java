package com.baidu.game.publish.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * One screen of an SDK activity. Its ViewControllerManager builds the view (onCreateView, then
 * onInitView), shows it and hands it the activity's results and back presses.
 */
public abstract class ViewController {

    private final ViewControllerManager manager;
    private View contentView;

    public ViewController(ViewControllerManager manager) {
        this.manager = manager;
    }

    public Context getContext() {
        return manager.getActivity();
    }

    public Activity getActivity() {
        return manager.getActivity();
    }

    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    View getContentView() {
        if (contentView == null) {
            contentView = onCreateView(getActivity());
            onInitView(getActivity(), contentView);
        }
        return contentView;
    }

    /** Replaces this screen with next; back does not return here. */
    public void showNextWithoutStackFromController(ViewController next, Bundle bundle) {
        manager.showNextWithoutStack(next, bundle);
    }

    /** Ends the activity and reports the result to whoever started it. */
    public void setFinishActivityCallbackResult(int code, String message, Object data) {
        manager.finishActivity(code, message, data);
    }

    public void loadStatusShow(int messageId) {
        manager.loadStatusShow(messageId);
    }

    public void loadStatusHide() {
        manager.loadStatusHide();
    }

    /** Lays the screen out for the current orientation; the base layout fits both. */
    protected void onScreenOrientationChanged() {
    }

    /** Called with the result of an activity this screen started, before handleActivityResult. */
    protected void onActivityResult(int resultCode, Intent data) {
    }

    /** Returns true when the screen has handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Called when shown (isFirstResume true, with the bundle it was shown with) and on each later resume of the activity. */
    protected void onResume(boolean isFirstResume, Bundle savedInstanceState) {
    }

    protected abstract View onCreateView(Activity activity);

    protected abstract void onInitView(Activity activity, View view);

    /** The result of an activity started from this screen, with its request code. */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(resultCode, data);
    }
}
