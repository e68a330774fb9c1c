/*
 * Inflates the layout named "bdp_dialog_confirm", found by name through ResourceUtil, and keeps
 * its three text views. Callers set the message and each button's text and click listener before
 * showing the dialog.
 */
package com.baidu.game.publish.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.game.publish.base.utils.ResourceUtil;

/**
 * A message with a negative and a positive button.
 */
public class ConfirmDialog extends Dialog {

    private final TextView message;
    private final TextView negative;
    private final TextView positive;

    /**
     * The views are looked up only after setContentView, because findViewById finds nothing until
     * the layout is in place; a view name missing from the layout leaves that field null.
     */
    public ConfirmDialog(Context context) {
        super(context);
        setContentView(ResourceUtil.getLayoutId(context, "bdp_dialog_confirm"));
        message = (TextView) findViewById(ResourceUtil.getId(context, "tv_confirm_message"));
        negative = (TextView) findViewById(ResourceUtil.getId(context, "btn_confirm_negative"));
        positive = (TextView) findViewById(ResourceUtil.getId(context, "btn_confirm_positive"));
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
    }
}
