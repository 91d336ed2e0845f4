/*
 * Handles three buttons of CreatePasswordDialogFragment, chosen by mode. Mode 0 writes a freshly
 * generated password into editTextPassword, mode 1 raises the length shown in editTextWordNum, and
 * any other mode lowers it. Each click reads the current length again through readWordNumber. The
 * stepping buttons only raise the value while it is below 128 and only lower it while it is above
 * 1. All randomness comes from new SecureRandom instances.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class PasswordButtonListener implements View.OnClickListener {

    /**
     * 0 means generate, 1 means increment, and any other value means decrement.
     */
    public final int mode;
    public final CreatePasswordDialogFragment fragment;

    public PasswordButtonListener(CreatePasswordDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        CreatePasswordDialogFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                StringBuilder sb = new StringBuilder();
                // This count is the number of positions to fill. A count of 0 or below leaves the
                // password empty.
                int readWordNumber = fragment.readWordNumber();
                for (int n = 0; n < readWordNumber; n++) {
                    // A new candidate list is built for each position. Every ticked class adds one
                    // random character, then one candidate is picked, so each ticked class is
                    // equally likely at every position whatever its size. For example, with digits
                    // and capitals ticked, a digit appears half the time even though there are
                    // only 10 digits against 26 letters.
                    ArrayList candidates = new ArrayList();
                    Dialog dialog = fragment.getDialog();
                    // Without a dialog the list stays empty, so the position adds nothing.
                    if (dialog != null) {
                        if (((CheckBox) dialog.findViewById(R.id.checkBoxEnBig)).isChecked()) {
                            // The argument pairs match ASCII runs: 26 from 65 spans 'A' to 'Z', 26
                            // from 97 spans 'a' to 'z', and 10 from 48 spans '0' to '9'.
                            candidates.add(CreatePasswordDialogFragment.randomChar(26, 65));
                        }
                        if (((CheckBox) dialog.findViewById(R.id.checkBoxEnLitle)).isChecked()) {
                            candidates.add(CreatePasswordDialogFragment.randomChar(26, 97));
                        }
                        if (((CheckBox) dialog.findViewById(R.id.checkBoxNumber)).isChecked()) {
                            candidates.add(CreatePasswordDialogFragment.randomChar(10, 48));
                        }
                        if (((CheckBox) dialog.findViewById(R.id.checkBoxMark)).isChecked()) {
                            // One character is drawn from each of the four ASCII punctuation runs:
                            // 33–47, 58–64, 91–96 and 123–126. One of the four is then kept at
                            // random. Each run wins a quarter of the time despite sizes of 15, 7,
                            // 6 and 4, so '~' comes up 1 in 16 times while '!' comes up 1 in 60.
                            Random random = new SecureRandom();
                            int nextInt = random.nextInt(15) + 33;
                            int nextInt2 = random.nextInt(7) + 58;
                            int nextInt3 = random.nextInt(6) + 91;
                            int nextInt4 = random.nextInt(4) + 123;
                            int nextInt5 = random.nextInt(4);
                            char[] cArr = {(char) nextInt, (char) nextInt2, (char) nextInt3, (char) nextInt4};
                            String str = new String(cArr);
                            String substring = str.substring(nextInt5, nextInt5 + 1);
                            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                            candidates.add(substring);
                        }
                    }
                    // When no box is ticked, "" is appended. The result can then be shorter than
                    // the count, or empty.
                    sb.append(candidates.size() == 0 ? "" : (String) candidates.get(new SecureRandom().nextInt(candidates.size())));
                }
                // If the field was never set, throwUninitializedPropertyAccessException throws, so
                // the throw null that follows is never reached.
                TextView textView = fragment.editTextPassword;
                if (textView != null) {
                    textView.setText(sb.toString());
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("editTextPassword");
                    throw null;
                }
            case 1:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                int readWordNumber2 = fragment.readWordNumber();
                // For example, 127 becomes 128, while 128 stays 128.
                if (readWordNumber2 < 128) {
                    readWordNumber2++;
                }
                TextView textView2 = fragment.editTextWordNum;
                if (textView2 != null) {
                    // The new count is written back only as the field's text. Nothing else is
                    // updated here.
                    String format = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(readWordNumber2)}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                    textView2.setText(format);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("editTextWordNum");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                int readWordNumber3 = fragment.readWordNumber();
                // For example, 2 becomes 1, while 1 stays 1.
                if (readWordNumber3 > 1) {
                    readWordNumber3--;
                }
                TextView textView3 = fragment.editTextWordNum;
                if (textView3 != null) {
                    String format2 = String.format("%d", Arrays.copyOf(new Object[]{Integer.valueOf(readWordNumber3)}, 1));
                    Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
                    textView3.setText(format2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("editTextWordNum");
                    throw null;
                }
        }
    }
}
