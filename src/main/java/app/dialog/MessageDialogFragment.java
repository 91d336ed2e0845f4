package app.dialog;

import android.app.Dialog;
import android.os.BaseBundle;

import app.fragment.SettingFragment;
import app.ui.DialogBuilder;
import app.ui.DialogParams;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class MessageDialogFragment extends SettingFragment {
    @Override
    public final Dialog onCreateDialog() {
        BaseBundle baseBundle = this.arguments;
        // Without arguments the title falls back to "PManager". With arguments but no "title" key
        // it falls back to app_name.
        String string = baseBundle != null ? baseBundle.getString("title", getString(R.string.app_name)) : null;
        String str = "";
        if (string == null) {
            string = "PManager";
        }
        BaseBundle baseBundle2 = this.arguments;
        // A missing message shows as an empty string.
        String string2 = baseBundle2 != null ? baseBundle2.getString("msg", "") : null;
        if (string2 != null) {
            str = string2;
        }
        DialogBuilder builder = new DialogBuilder(requireContext());
        DialogParams params = (DialogParams) builder.params;
        params.title = string;
        params.message = str;
        builder.setPositiveButton(requireContext().getString(17039370), null);
        return builder.create();
    }
}
