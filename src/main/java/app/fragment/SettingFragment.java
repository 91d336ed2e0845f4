package app.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * DialogFragment as the app's plain dialogs (MessageDialogFragment, DarkModeDialogFragment) use
 * it: the arguments as a field, onCreateDialog without the saved state, dismissDialog for
 * dismiss, and the parent's fragment-result channel.
 */
public abstract class SettingFragment extends DialogFragment {

    /** getArguments(), read when the dialog is made. */
    public Bundle arguments;

    public abstract Dialog onCreateDialog();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.arguments = getArguments();
        return onCreateDialog();
    }

    public final void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    public final ResultChannel getParentManager() {
        return new ResultChannel(getParentFragmentManager());
    }

    /** The parent FragmentManager's setFragmentResult, bundle first. */
    public static final class ResultChannel {
        private final FragmentManager manager;

        ResultChannel(FragmentManager manager) {
            this.manager = manager;
        }

        public void putResult(Bundle result, String requestKey) {
            manager.setFragmentResult(requestKey, result);
        }
    }
}
