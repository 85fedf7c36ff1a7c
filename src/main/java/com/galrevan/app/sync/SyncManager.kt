package com.galrevan.app.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.galrevan.sync.SyncEngine
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Wires [SyncEngine] into the app lifecycle:
 * - Immediate best-effort attempt on request.
 * - Guaranteed eventual sync via WorkManager (retries with backoff on
 *   network, and a periodic sweep).
 * - [onSynced] hook fires after a successful pass.
 */
class SyncManager(
    private val context: Context,
    private val engine: SyncEngine,
    private val isSignedIn: () -> Boolean,
) {
    /** Invoked after each successful sync. */
    var onSynced: (suspend () -> Unit)? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val work: WorkManager? by lazy {
        // Null when WorkManager cannot be obtained; scheduling and cancelling then do nothing.
        runCatching { WorkManager.getInstance(context) }.getOrNull()
    }
    private val network = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED).build()

    /** Best-effort fire-and-forget: attempt now and enqueue a retry on failure. */
    fun request() {
        if (!isSignedIn()) return
        scope.launch {
            val ok = attempt()
            if (!ok) scheduleRetry()
        }
    }

    /**
     * Run one sync pass, bounded by [timeoutMs]. Returns true only if the
     * pass completed in time; otherwise a retry is scheduled.
     */
    suspend fun syncNow(timeoutMs: Long = 8_000): Boolean {
        if (!isSignedIn()) return false
        // A timeout yields null, treated as failure, so a slow pass also schedules a retry.
        val result = withTimeoutOrNull(timeoutMs) { attempt() } ?: false
        if (!result) scheduleRetry()
        return result
    }

    /** One full pass; throws on failure so WorkManager can retry. */
    suspend fun runOrThrow() {
        // Signed out counts as done: returning normally lets the worker succeed without retrying.
        if (!isSignedIn()) return
        engine.sync()
        // Unlike attempt, a failing hook propagates here, so the worker retries the whole pass.
        onSynced?.invoke()
    }

    private suspend fun attempt(): Boolean = try {
        engine.sync()
        // A failing hook does not make the sync itself fail.
        runCatching { onSynced?.invoke() }
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        false
    }

    private fun scheduleRetry() {
        val manager = work ?: return
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(network)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()
        // KEEP leaves an already pending retry in place, so repeated failures never stack extra
        // retries.
        manager.enqueueUniqueWork("sync-retry", ExistingWorkPolicy.KEEP, request)
    }

    /** Periodic safety-net sweep. Idempotent; safe to call on every launch. */
    fun schedulePeriodic() {
        val manager = work ?: return
        // 15 minutes is the shortest periodic interval WorkManager allows.
        val request = PeriodicWorkRequestBuilder<SyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(network).build()
        manager.enqueueUniquePeriodicWork(
            "sync-periodic", ExistingPeriodicWorkPolicy.KEEP, request,
        )
    }

    fun cancelAll() {
        val manager = work ?: return
        manager.cancelUniqueWork("sync-retry")
        manager.cancelUniqueWork("sync-periodic")
    }
}
