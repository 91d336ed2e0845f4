/*
 * Passes the activity result for the name edit straight to ItemEditActivity.onItemNameResult
 * through the activity it was built with, and adds no handling of its own.
 */
package callback

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import jp.gr.java_conf.s_jachi.pmanager.ItemEditActivity

/**
 * Answer of ItemNameEditActivity to ItemEditActivity.
 */
class ItemNameResultCallback(private val activity: ItemEditActivity) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        activity.onItemNameResult(result)
    }
}
