package platform.session;

import android.app.Dialog;

/**
 * The exit dialog's close icon: dismisses the dialog, as the cancel text does.
 */
public final class DialogCloseListener extends DialogCancelListener {

    public DialogCloseListener(Dialog dialog) {
        super(dialog);
    }
}
