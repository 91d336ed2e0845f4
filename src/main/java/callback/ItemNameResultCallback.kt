package callback

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import jp.gr.java_conf.s_jachi.pmanager.ItemEditActivity

/**
 * Answer of ItemNameEditActivity to ItemEditActivity (kind 0x0B, the only one).
 */
class ItemNameResultCallback(private val activity: ItemEditActivity, private val kind: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        activity.onItemNameResult(result)
    }
}
