/*
 * Inflates the sort dialog layout and holds the ascending and descending radio buttons and the
 * sub-folder check box. The views are found and cast in one expression inside inflate, so this
 * binding can only be created by inflating, never by wrapping an existing view.
 */
package jp.gr.java_conf.s_jachi.pmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * View binding of layout dialog_sort (written by hand: the build has no binding generator).
 */
public final class DialogSortBinding {
    private final LinearLayout rootView;
    public final RadioButton radioButtonAscend;
    public final RadioButton radioButtonDescened;
    public final CheckBox checkBoxSubFolder;

    private DialogSortBinding(LinearLayout rootView, RadioButton radioButtonAscend,
                              RadioButton radioButtonDescened, CheckBox checkBoxSubFolder) {
        this.rootView = rootView;
        this.radioButtonAscend = radioButtonAscend;
        this.radioButtonDescened = radioButtonDescened;
        this.checkBoxSubFolder = checkBoxSubFolder;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSortBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_sort, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The arguments follow the constructor order: ascend, descend, sub-folder. Each cast
        // throws ClassCastException when the layout gives that id a view of another class.
        return new DialogSortBinding((LinearLayout) root,
                (RadioButton) root.findViewById(R.id.radioButtonAscend),
                (RadioButton) root.findViewById(R.id.radioButtonDescened),
                (CheckBox) root.findViewById(R.id.checkBoxSubFolder));
    }
}
