package app.ui;

import android.content.DialogInterface;

/**
 * Keeps no state, so one instance can serve any dialog button.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing to do; the dialog just closes.
    }

}
