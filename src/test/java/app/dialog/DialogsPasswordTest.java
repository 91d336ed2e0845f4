/*
 * Opens CreatePasswordDialogFragment in create mode on a bare activity, sets the character-class
 * boxes and the length field through the dialog's own views, and checks that the generated
 * password has the chosen length and uses only the ticked classes.
 */
package app.dialog;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.gr.java_conf.s_jachi.pmanager.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsPasswordTest {

    /**
     * Clicks the box only when its state differs from the wanted one, so the change goes through
     * the same click handling as a user tap, and a box already in the wanted state is left as it
     * is.
     */
    private static void tick(AlertDialog dialog, int id, boolean checked) {
        CheckBox box = dialog.findViewById(id);
        if (box.isChecked() != checked) {
            box.performClick();
        }
    }

    @Test
    public void generatedPasswordHasTheLengthAndOnlyTheTickedClasses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CreatePasswordDialogFragment fragment = new CreatePasswordDialogFragment();
        Bundle args = new Bundle();
        // The "create" argument is set to true before show(), so the fragment finds it when it
        // builds its dialog.
        args.putBoolean("create", true);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "createpassworddialog");
        // Runs the queued show() work so the dialog exists before requireDialog is called.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) fragment.requireDialog();
        tick(dialog, R.id.checkBoxEnBig, true);
        tick(dialog, R.id.checkBoxEnLitle, false);
        tick(dialog, R.id.checkBoxNumber, true);
        tick(dialog, R.id.checkBoxMark, false);
        ((EditText) dialog.findViewById(R.id.editTextWordNum)).setText("11");
        // buttonUp raises the typed length of 11 to 12, the length the pattern below expects.
        dialog.findViewById(R.id.buttonUp).performClick();
        dialog.findViewById(R.id.buttonCreatePassword).performClick();
        String password = ((EditText) dialog.findViewById(R.id.editTextPassword)).getText().toString();
        // With only upper case and digits ticked, the password must be twelve characters from A-Z
        // and 0-9; the password is passed as the failure message.
        assertTrue(password, password.matches("[A-Z0-9]{12}"));
    }
}
