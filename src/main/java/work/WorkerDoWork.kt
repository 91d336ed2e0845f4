/*
 * Runs worker.a(), handing its result to C.i or any thrown Throwable to C.j.
 */
package work

import androidx.work.CoroutineWorker

internal suspend fun WorkerDoWork(worker: CoroutineWorker) {
    try {
        val result = worker.a()
        worker.C.i(result)
    } catch (e: Throwable) {
        worker.C.j(e)
    }
}
