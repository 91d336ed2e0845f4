/*
 * Shows sort options, ascending or descending and whether to include subfolders, preloaded from
 * shared preferences through RewardDatePrefs. Both controls get a SortSettingListener sharing one
 * RewardDatePrefs through a Ref.ObjectRef, and the two listeners differ only by the index 0 or 1.
 * The Run button hands off to ClickDispatcher before dismissing.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.backup.RewardDatePrefs
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.databinding.DialogSortBinding
import kotlin.jvm.internal.Ref

class SortDialogFragment : DialogFragment() {

    /**
     * Exposed as a plain field; it is non-null only from onCreateDialog until onDestroyView.
     */
    @JvmField
    var binding: DialogSortBinding? = null

    override fun onDestroyView() {
        // Cleared before super, so the OK handler must not run after the view is gone.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        val dialog: AlertDialog = dialog as AlertDialog
        // OK posts ascend/sub under "request_key_sort_dialog" (ClickDispatcher), then the dialog
        // is dismissed.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
            ClickDispatcher(this, ClickDispatcher.TYPE_SORT_DIALOG, dialog).onClick(it)
            dismiss()
        }
        //ボタン幅を設定
        dialog.getButton(Dialog.BUTTON_POSITIVE)?.let {
            // 100 dp converted to pixels and rounded: density 2.0 gives 200.
            it.layoutParams.width = (100 * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        binding = DialogSortBinding.inflate(inflater, null, false)
        // One holder is handed to both listeners, so they read and write the same RewardDatePrefs.
        val ref = Ref.ObjectRef<RewardDatePrefs>()
        val context = requireContext()
                .also {
                    ref.element = RewardDatePrefs(it)
                }
        //設定値読み込み
        val key = context.getString(R.string.key_sort_ascend)
        // A missing key counts as ascending, so a first run checks radioButtonAscend.
        val radioButton = if (ref.element.prefs.getBoolean(key, true)) {
            binding!!.radioButtonAscend
        } else {
            binding!!.radioButtonDescened
        }
        radioButton.isChecked = true

        // Subfolders stay unchecked unless the preference was saved as true.
        binding!!.checkBoxSubFolder.isChecked = ref.element.context.getString(R.string.key_sort_sub_folder)
                .let {
                    ref.element.prefs.getBoolean(it, false)
                }
        //設定値変更リスナ
        binding!!.radioButtonAscend.setOnCheckedChangeListener(SortSettingListener(ref, this, 0))
        binding!!.checkBoxSubFolder.setOnCheckedChangeListener(SortSettingListener(ref, this, 1))
        //ダイアログ生成
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.title_sort)

        builder.setPositiveButton(
                requireContext().getString(R.string.btn_run),
                null
        )
        builder.setNegativeButton(
                requireContext().getString(android.R.string.cancel),
                null
        )

        builder.setView(binding!!.root)
        return builder.create()
    }

}
