package app.ui;

import android.content.DialogInterface;

/**
 * Title, message and list items of a DialogBuilder, applied when the dialog is created.
 */
public final class DialogParams {
    public CharSequence title;
    public CharSequence message;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
}
