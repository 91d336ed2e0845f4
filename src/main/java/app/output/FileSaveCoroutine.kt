package app.output

import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity
import kotlinx.coroutines.CoroutineScope

// The main-thread step of the legacy XML export: reports the result and closes the screen.
class FileSaveCoroutine(
    private val activityRef: FileOutputActivity,
    private val overwrite: Boolean,
    private val path: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activityRef.showResultToast(path, overwrite)
    }
}
