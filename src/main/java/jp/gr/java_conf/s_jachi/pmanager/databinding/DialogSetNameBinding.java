/*
 * Inflates the name dialog layout and holds its root and one text field. inflate resolves
 * editTextName straight from the inflated root and builds the binding in the same step, so there
 * is no bind method for wrapping a view that was already inflated.
 */
package jp.gr.java_conf.s_jachi.pmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * View binding of layout dialog_set_name (written by hand: the build has no binding generator).
 */
public final class DialogSetNameBinding {
    private final LinearLayout rootView;
    public final EditText editTextName;

    private DialogSetNameBinding(LinearLayout rootView, EditText editTextName) {
        this.rootView = rootView;
        this.editTextName = editTextName;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSetNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_set_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogSetNameBinding((LinearLayout) root, (EditText) root.findViewById(R.id.editTextName));
    }
}
