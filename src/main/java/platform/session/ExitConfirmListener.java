/*
 * Click handler for an exit dialog's confirm view: it dismisses the dialog first and then tells
 * the exit callback that the game should exit.
 */
package platform.session;

import android.app.Dialog;
import android.view.View;

public final class ExitConfirmListener implements View.OnClickListener {

    public final Dialog dialog;
    public final PlatformSdk.ExitCallback exitCallback;

    public ExitConfirmListener(Dialog dialog, PlatformSdk.ExitCallback exitCallback) {
        this.dialog = dialog;
        this.exitCallback = exitCallback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        exitCallback.onGameExit();
    }
}
