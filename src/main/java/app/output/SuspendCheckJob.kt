package app.output

import com.google.android.gms.internal.measurement.b5_2
import files.PathChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Checks the path in the calling context, then continues on the main dispatcher.
class SuspendCheckJob(
    private val path: String,
    private val handler: b5_2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The check runs in whatever context invokes this job.
        val exists = PathChecker(true).check(path, true)
        // The result goes to FileSaveCoroutine on the main thread, together with the path.
        withContext(Dispatchers.Main, FileSaveCoroutine(handler, exists, path, null))
    }

}
