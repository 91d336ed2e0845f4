package app.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * AlertDialog.Builder whose title, message and items may be given as fields of params.
 */
public final class DialogBuilder extends AlertDialog.Builder {
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        if (params.title != null) {
            setTitle(params.title);
        }
        if (params.message != null) {
            setMessage(params.message);
        }
        if (params.items != null) {
            setItems(params.items, params.itemClickListener);
        }
        return super.create();
    }
}
