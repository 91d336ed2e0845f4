package app.dialog;

import android.app.Dialog;
import android.os.Build;

import java.util.ArrayList;

import app.fragment.SettingFragment;
import app.ui.DialogBuilder;
import app.ui.DialogParams;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class DarkModeDialogFragment extends SettingFragment {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onPause() {
        // Dismisses on pause so the dialog does not outlive the screen.
        super.onPause();
        dismissDialog(false, false);
    }

    @Override
    public final Dialog onCreateDialog() {
        // dark_modes needs at least three entries. The third is offered only on API 29 and above,
        // so positions 0–2 always match the array.
        String[] modes = getResources().getStringArray(R.array.dark_modes);
        Intrinsics.checkNotNullExpressionValue(modes, "getStringArray(...)");
        DialogBuilder builder = new DialogBuilder(requireContext());
        ArrayList arrayList = new ArrayList();
        arrayList.add(modes[0]);
        arrayList.add(modes[1]);
        if (Build.VERSION.SDK_INT >= 29) {
            arrayList.add(modes[2]);
        }
        builder.setTitle(R.string.pref_title_dark_mode);
        CharSequence[] items = (CharSequence[]) arrayList.toArray(new String[0]);
        DarkModeClickListener listener = new DarkModeClickListener(this);
        DialogParams params = (DialogParams) builder.params;
        params.items = items;
        params.itemClickListener = listener;
        return builder.create();
    }
}
