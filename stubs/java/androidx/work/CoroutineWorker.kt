// Stand-in for androidx.work's CoroutineWorker: doWork runs to its end in a coroutine when the work starts.
package androidx.work

import android.content.Context
import kotlinx.coroutines.runBlocking

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {

    abstract suspend fun doWork(): Result

    override fun startWork(): Result = runBlocking { doWork() }
}
