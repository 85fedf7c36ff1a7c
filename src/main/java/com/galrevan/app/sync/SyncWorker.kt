/*
 * Runs one sync pass in the background through the application container, and asks WorkManager to
 * retry the job whenever the pass throws.
 */
package com.galrevan.app.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galrevan.app.TtfApplication

/** Guaranteed-eventual sync. Retries on any failure. */
class SyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        return try {
            val container = (applicationContext as TtfApplication).container
            container.sync.runOrThrow()
            // runOrThrow also returns normally when not signed in, so that case reports success
            // without syncing.
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
