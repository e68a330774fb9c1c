package platform.session;

import android.app.Dialog;
import android.view.View;

/**
 * The exit dialog's close icon: dismisses the dialog, and the game goes on.
 */
public final class DialogCloseListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
