package app.output

import app.xml.XmlEncodingFixer
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Saves the XML in the calling context, then reports on the main dispatcher.
class SuspendCheckJob(
    private val path: String,
    private val handler: FileOutputActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The save runs in whatever context invokes this job.
        val saved = XmlEncodingFixer(true).saveAsShiftJis(path, true)
        // The result goes to FileSaveCoroutine on the main thread, together with the path.
        withContext(Dispatchers.Main, FileSaveCoroutine(handler, saved, path, null) as suspend CoroutineScope.() -> Unit)
    }

}
