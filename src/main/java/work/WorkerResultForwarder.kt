/*
 * Declares a suspending function that takes an OutputAdapter and a CoroutineWorker.
 */
package work

import androidx.work.CoroutineWorker

internal suspend fun WorkerResultForwarder(owner: OutputAdapter, worker: CoroutineWorker) {
    throw IllegalStateException("Not implemented")
}
