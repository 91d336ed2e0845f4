/*
 * Turns the keyboard's editor action into the OK click of the screen that owns the field. It
 * builds that screen's click listener and calls onClick with the field's view. The mode decides
 * both the owner's expected type and the listener, and an unhandled mode returns false.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import jp.gr.java_conf.s_jachi.pmanager.ItemNameEditActivity;

/**
 * Keyboard action ("done") on the last field of a form; the mode tells which screen it serves.
 * Mode 0: ItemNameEditActivity, where it works as the OK button.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    /**
     * Must have the type that the mode's branch casts to, or onEditorAction throws
     * ClassCastException.
     */
    public final Object owner;
    public final int mode;

    public EditorActionListener(final Object owner, final int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Every editor action triggers the click, whatever actionId or event it carries, and
        // returning true consumes the action.
        switch (this.mode) {
            case 0:
                new ItemNameEditClickListener((ItemNameEditActivity) this.owner, 0).onClick(v);
                return true;
            // Modes 1, 3 and 4 (password confirm, export file name by picker or by path) work as OK too.
            case 1:
                new PasswordConfClickListener((jp.gr.java_conf.s_jachi.pmanager.PasswordConfActivity) this.owner, 0).onClick(v);
                return true;
            case 3:
                new app.output.FileNameClickListener((app.output.OutputPickerFragment) this.owner, 1).onClick(v);
                return true;
            case 4:
                new app.output.SaveClickListener((app.output.OutputFilenameFragment) this.owner, 1).onClick(v);
                return true;
            // Mode 2 and any other value land here, and false leaves the action to the TextView's
            // default handling.
            default:
                return false;
        }
    }
}
