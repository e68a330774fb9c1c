package com.baidu.game.unisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import platform.session.AssistTask;

/**
 * Shows the page of the AssistTask in pendingTask (set by SdkProxy.startAssist, with the reason in
 * the extra UPGRADE_TYPE) and answers the task once, then finishes. Back counts as cancel.
 */
public class AssistActivity extends Activity {

    public static AssistTask pendingTask;

    public AssistTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = pendingTask;
        if (task == null) {
            finish();
            return;
        }
        try {
            View page = (View) task.pageClass.getConstructor(Context.class).newInstance(this);
            setContentView(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("assist page " + task.pageClass, e);
        }
    }

    public int getUpgradeType() {
        return getIntent().getIntExtra("UPGRADE_TYPE", 0);
    }

    /** Finishes and gives the task its answer; later calls do nothing. */
    public void answer(int code, String msg) {
        AssistTask answered = task;
        task = null;
        if (pendingTask == answered) {
            pendingTask = null;
        }
        finish();
        if (answered != null) {
            answered.callback.onResult(code, msg, null);
        }
    }

    @Override
    public void onBackPressed() {
        answer(-1, "cancel");
    }
}
