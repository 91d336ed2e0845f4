/*
 * Saves the sort dialog's controls to SharedPreferences as soon as they change. Mode 0 stores the
 * ascend radio button's state under key_sort_ascend. Any other mode stores the sub-folder checkbox
 * under key_sort_sub_folder. The preferences travel in a ValueRef whose value must be a
 * RewardDatePrefs. The fragment's binding is read at change time, so it has to exist whenever a
 * change fires.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.backup.RewardDatePrefs;
import app.ref.ValueRef;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.databinding.DialogSortBinding;

public final class SortSettingListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public final SortDialogFragment fragment;

    /**
     * Its value is cast to RewardDatePrefs on every change, so any other type throws
     * ClassCastException there.
     */
    public final ValueRef setting;

    /** The form SortDialogFragment calls: its Ref.ObjectRef's element is the shared value. */
    public SortSettingListener(Ref.ObjectRef ref, SortDialogFragment fragment, int mode) {
        // ref.element is read once, here. Assigning a new element to the ObjectRef later does not
        // reach this listener.
        this(new ValueRef(ref.element), fragment, mode);
    }

    public SortSettingListener(ValueRef setting, SortDialogFragment fragment, int mode) {
        this.mode = mode;
        this.setting = setting;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int mode = this.mode;
        SortDialogFragment fragment = this.fragment;
        ValueRef setting = this.setting;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(setting, "$setting");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                RewardDatePrefs prefs = (RewardDatePrefs) setting.value;
                DialogSortBinding binding = fragment.binding;
                // A null binding throws NullPointerException here instead of saving.
                Intrinsics.checkNotNull(binding);
                // The ascend button itself is read rather than the b argument. The saved value is
                // therefore that button's state, whichever button in the group fired.
                boolean checked = binding.radioButtonAscend.isChecked();
                SharedPreferences.Editor editor = prefs.preferences.edit();
                editor.putBoolean(prefs.context.getString(R.string.key_sort_ascend), checked);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
                break;
            default:
                Intrinsics.checkNotNullParameter(setting, "$setting");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                RewardDatePrefs prefs2 = (RewardDatePrefs) setting.value;
                DialogSortBinding binding2 = fragment.binding;
                Intrinsics.checkNotNull(binding2);
                // As with the ascend branch, the checkbox is read from the binding rather than
                // taken from b.
                boolean checked2 = binding2.checkBoxSubFolder.isChecked();
                SharedPreferences.Editor editor2 = prefs2.preferences.edit();
                editor2.putBoolean(prefs2.context.getString(R.string.key_sort_sub_folder), checked2);
                editor2.apply();
                break;
        }
    }
}
