/*
 * Lets the user pick one of three login types from a list and saves the choice. onCreateDialog
 * builds the list in the order password, skip, fingerprint, hands it to LoginItemAdapter and
 * preselects the "index" argument. onStart takes over OK: with no selection it does nothing.
 * Otherwise it stores the adapter's selectedIndex under Constants.LOGIN_TYPE, asks a
 * SettingActivity host to refresh every setting, and closes.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backup.LoginItem
import app.divider.DividerItemDecoration
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.SettingActivity

class LoginTypeDialogFragment : DialogFragment() {

    /**
     * Created in onCreateDialog; OK reads its selectedIndex.
     */
    var adapter: LoginItemAdapter? = null

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        (dialog as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
            // A null selection returns early and the dialog stays open.
            val selected = adapter?.selectedIndex ?: return@setOnClickListener
            //値を保存して画面を更新
            val index = selected
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // commit writes the preference to disk before returning, unlike apply.
            prefs.edit().putInt(Constants.LOGIN_TYPE, index).commit()
            // すべての設定項目を更新
            (activity as? SettingActivity)?.onSharedPreferenceChanged(prefs,
                    Constants.FULL_REFRESH)
            dismiss()
        }
        //ボタン幅を設定
        (dialog as AlertDialog).getButton(Dialog.BUTTON_POSITIVE)?.let {
            // 100 dp converted to pixels and rounded: density 1.5 gives 150.5, truncated to 150.
            it.layoutParams.width = (100 * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val recyclerView = RecyclerView(requireContext())
        val items = arrayListOf<LoginItem>()
        items.add(LoginItem().apply {
            title = getString(R.string.login_type_password)
            subtitle = getString(R.string.login_type_password_sum)
        })
        items.add(LoginItem().apply {
            title = getString(R.string.login_type_skip)
            subtitle = getString(R.string.login_type_skip_sum)
        })
        items.add(LoginItem().apply {
            title = getString(R.string.login_type_finger)
            subtitle = getString(R.string.login_type_finger_sum)
        })
        adapter = LoginItemAdapter(requireContext(), items)
        // getInt gives 0 when the key is absent, so any arguments bundle selects at least the
        // first item; with no arguments the adapter keeps its own default.
        arguments?.getInt("index")?.let {
            adapter?.selectedIndex = it
        }
        //RecyclerView設定
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext()))
        builder.setTitle(R.string.pref_title_login_type)
        builder.setNegativeButton(
                requireContext().getString(android.R.string.cancel),
                null
        )
        builder.setPositiveButton(
                requireContext().getString(android.R.string.ok),
                null
        )
        builder.setView(recyclerView)
        return builder.create()
    }

}
