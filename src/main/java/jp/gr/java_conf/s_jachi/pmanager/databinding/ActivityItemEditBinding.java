/*
 * Inflates or wraps the item editor layout and resolves all twenty-one of its views once, in the
 * constructor, into public final fields. Both inflate overloads end in bind. bind casts the root
 * to LinearLayout and hands it to the constructor, which calls find for each id in turn. A caller
 * therefore gets a fully populated binding or an exception, never a binding with some fields null.
 */
package jp.gr.java_conf.s_jachi.pmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * View binding of layout activity_item_edit (written by hand: the build has no binding generator).
 */
public final class ActivityItemEditBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbarItemNameEdit;
    public final TextInputEditText editTextTitle;
    public final TextInputLayout textInputAcountId;
    public final TextInputEditText editTextAcountId;
    public final TextInputLayout textInputPassword;
    public final TextInputEditText editTextPassword;
    public final TextInputLayout textInputItem1;
    public final TextInputEditText editTextItem1;
    public final TextInputLayout textInputItem2;
    public final TextInputEditText editTextItem2;
    public final TextInputEditText editTextSerialnum;
    public final TextInputEditText editTextComment;
    public final TextInputEditText editTextUrl;
    public final TextInputEditText editTextEMail;
    public final TextInputEditText editTextFile;
    public final TextInputEditText editTextIssueDate;
    public final TextInputEditText editTextExDate;
    public final TextInputEditText editTextPasteType;
    public final Button buttonCreatePassword;
    public final Button buttonSelectIdate;
    public final Button buttonSelectEdate;

    /**
     * Views are looked up in declaration order. When several are absent, the exception names the
     * first missing one, for example toolbarItemNameEdit before editTextTitle.
     */
    private ActivityItemEditBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbarItemNameEdit = find(rootView, R.id.toolbarItemNameEdit);
        editTextTitle = find(rootView, R.id.editTextTitle);
        textInputAcountId = find(rootView, R.id.textInputAcountId);
        editTextAcountId = find(rootView, R.id.editTextAcountId);
        textInputPassword = find(rootView, R.id.textInputPassword);
        editTextPassword = find(rootView, R.id.editTextPassword);
        textInputItem1 = find(rootView, R.id.textInputItem1);
        editTextItem1 = find(rootView, R.id.editTextItem1);
        textInputItem2 = find(rootView, R.id.textInputItem2);
        editTextItem2 = find(rootView, R.id.editTextItem2);
        editTextSerialnum = find(rootView, R.id.editTextSerialnum);
        editTextComment = find(rootView, R.id.editTextComment);
        editTextUrl = find(rootView, R.id.editTextUrl);
        editTextEMail = find(rootView, R.id.editTextEMail);
        editTextFile = find(rootView, R.id.editTextFile);
        editTextIssueDate = find(rootView, R.id.editTextIssueDate);
        editTextExDate = find(rootView, R.id.editTextExDate);
        editTextPasteType = find(rootView, R.id.editTextPasteType);
        buttonCreatePassword = find(rootView, R.id.buttonCreatePassword);
        buttonSelectIdate = find(rootView, R.id.buttonSelectIdate);
        buttonSelectEdate = find(rootView, R.id.buttonSelectEdate);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and stays
     * detached.
     */
    public static ActivityItemEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityItemEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater and attaches by hand afterwards. A non-null parent
        // still supplies layout parameters for the root, and bind receives the root, not the
        // parent.
        View root = inflater.inflate(R.layout.activity_item_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast requires the layout's root to be a LinearLayout; any other root throws
     * ClassCastException before a single view is looked up.
     */
    public static ActivityItemEditBinding bind(View rootView) {
        return new ActivityItemEditBinding((LinearLayout) rootView);
    }

    /**
     * The unchecked cast takes effect where the result is assigned to a field. A view of the wrong
     * class therefore throws ClassCastException in the constructor, not here, while a failed
     * lookup throws with the resource name of the id.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
