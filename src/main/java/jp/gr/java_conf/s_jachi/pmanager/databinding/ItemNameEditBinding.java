/*
 * Groups the item-name editor's views into one immutable holder that is filled once through the
 * constructor. Every field is public and final, so no view can be swapped afterwards. getRoot
 * returns the field root, named differently from the rootView used in the other bindings.
 */
package jp.gr.java_conf.s_jachi.pmanager.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding of layout activity_edit_item_name (written by hand: the build has no binding
 * generator). ItemNameEditActivity looks the views up itself and hands them in.
 */
public final class ItemNameEditBinding {
    public final LinearLayout root;
    public final Button buttonCancel;
    public final Button buttonOk;
    public final TextInputEditText textEditIdName;
    public final TextInputEditText textEditItem1Name;
    public final TextInputEditText textEditItem2Name;
    public final TextInputEditText textEditPasswordName;
    public final TextView textViewConvertID;
    public final TextView textViewConvertPassword;
    public final TextView textViewInfo;
    public final TextView textViewNoConvert1;
    public final TextView textViewNoConvert2;
    public final Toolbar toolbarItemNameEdit;

    /**
     * Parameters come in alphabetical order rather than screen order. Four share the type
     * TextInputEditText and five share TextView, so swapping two of the same type compiles and
     * binds the wrong view. For example, passing textViewNoConvert2 in the place of
     * textViewNoConvert1 raises no error.
     */
    public ItemNameEditBinding(LinearLayout rootView, Button buttonCancel, Button buttonOk,
            TextInputEditText textEditIdName, TextInputEditText textEditItem1Name,
            TextInputEditText textEditItem2Name, TextInputEditText textEditPasswordName,
            TextView textViewConvertID, TextView textViewConvertPassword, TextView textViewInfo,
            TextView textViewNoConvert1, TextView textViewNoConvert2, Toolbar toolbarItemNameEdit) {
        this.root = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.textEditIdName = textEditIdName;
        this.textEditItem1Name = textEditItem1Name;
        this.textEditItem2Name = textEditItem2Name;
        this.textEditPasswordName = textEditPasswordName;
        this.textViewConvertID = textViewConvertID;
        this.textViewConvertPassword = textViewConvertPassword;
        this.textViewInfo = textViewInfo;
        this.textViewNoConvert1 = textViewNoConvert1;
        this.textViewNoConvert2 = textViewNoConvert2;
        this.toolbarItemNameEdit = toolbarItemNameEdit;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
