/*
 * Enabled from construction, so while registered it takes every back press and defers to the
 * activity's confirmExit.
 */
package work

import androidx.activity.OnBackPressedCallback
import jp.gr.java_conf.s_jachi.pmanager.UserEditActivity

/**
 * Back press on UserEditActivity (kind 3, the only one): leaves, asking first when an entry was
 * changed.
 */
class LoginResultCallback(private val activity: UserEditActivity, private val kind: Int) :
    OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.confirmExit()
    }
}
