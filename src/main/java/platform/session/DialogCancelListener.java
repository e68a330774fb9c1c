package platform.session;

import android.app.Dialog;
import android.view.View;

/**
 * The exit dialog's cancel text: dismisses the dialog, and the game goes on. The close icon does
 * the same (DialogCloseListener).
 */
public class DialogCancelListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
