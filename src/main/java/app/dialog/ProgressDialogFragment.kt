/*
 * Shows a modal, non-cancelable progress indicator over a transparent background. onAttach
 * registers the fragment as dialogHelper on a SettingActivity host, and the retained instance
 * keeps that same object across rotation.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.SettingActivity

class ProgressDialogFragment : DialogFragment() {

    /**
     * Hosts other than SettingActivity get no reference to the fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? SettingActivity)?.dialogHelper = this
    }

    override fun onStart() {
        super.onStart()
        //透明にすることで周辺も表示する
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @SuppressLint("InflateParams", "NewApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater

        // Inflating with a null parent leaves the layout unattached so the builder can place it.
        builder.setView(inflater.inflate(R.layout.dialog_progress, null))

        // ライフタイムを画面の回転変更に対して維持
        isCancelable = false
        retainInstance = true

        return builder.create()
    }

}
