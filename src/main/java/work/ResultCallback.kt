/*
 * Enabled from construction, so while registered it takes every back press and hands the decision
 * to onBackRequested.
 */
package work

import androidx.activity.OnBackPressedCallback
import jp.gr.java_conf.s_jachi.pmanager.ItemEditActivity

/**
 * Back press on ItemEditActivity (kind 0x01, the only one): leaves at once when nothing was
 * edited, otherwise asks first.
 */
class ResultCallback(private val activity: ItemEditActivity, private val kind: Int) :
    OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.onBackRequested()
    }
}
