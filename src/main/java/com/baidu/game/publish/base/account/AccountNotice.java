package com.baidu.game.publish.base.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.game.publish.base.utils.ResourceUtil;

/**
 * The server's notice about an account (answer 0x5f): the message and an OK button. Closing it
 * runs onClose.
 */
public final class AccountNotice {

    private AccountNotice() {
    }

    public static Dialog show(Activity activity, String message, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(ResourceUtil.getLayoutId(activity, "bdp_dialog_account_notice"));
        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_notice_message"))).setText(message);
        dialog.findViewById(ResourceUtil.getId(activity, "btn_notice_ok")).setOnClickListener((View v) -> dialog.dismiss());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
