package com.galrevan.app

import android.app.Application
import com.galrevan.app.reminders.ReminderScheduler
import com.galrevan.app.rest.RestController
import com.galrevan.app.sync.SyncManager
import com.galrevan.app.widget.WidgetUpdater
import com.galrevan.data.KeystoreTokenStore
import com.galrevan.data.db.AppDatabase
import com.galrevan.data.db.RoomLocalStore
import com.galrevan.model.TokenStore
import com.galrevan.network.ApiClient
import com.galrevan.network.ApiService
import com.galrevan.network.SessionManager
import com.galrevan.network.dto.MeOut
import com.galrevan.sync.OfflineWorkouts
import com.galrevan.sync.RetrofitSyncApi
import com.galrevan.sync.SyncEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Manual dependency container. One instance owned by [TtfApplication].
 */
class AppContainer(
    private val application: Application,
    /** Durable token home. */
    val tokenStore: TokenStore = KeystoreTokenStore(application),
    /** The backend for every call, registration included. */
    val serverOrigin: String = BuildConfig.SERVER_ORIGIN,
    db: AppDatabase = AppDatabase.open(application),
) {
    /** Shared HTTP client. */
    val client: ApiClient = ApiClient(serverOrigin, tokenStore)

    /** Floating rest timer. */
    val rest: RestController = RestController(application)

    /** The single Retrofit API surface. */
    val api: ApiService get() = client.api

    /**
     * Read through client on every access.
     */
    val session: SessionManager get() = client.session

    /** Hydrated profile, null until loaded; read by [workouts] for unit and language. */
    @Volatile
    var me: MeOut? = null

    /** Room cache. */
    private val database: AppDatabase = db
    /**
     * Same database that wipeLocalData clears.
     */
    val store: RoomLocalStore = RoomLocalStore(database)

    /** Offline-first sync; only runs while signed in. Built on first access. */
    val sync: SyncManager by lazy {
        // The sign-in check and the onSynced body both run later, so using reminders here works
        // even though it is declared below.
        SyncManager(application, SyncEngine(store, RetrofitSyncApi(api)), { session.isSignedIn })
            .apply {
                // Set once when the lazy SyncManager is built, so it is in place before any sync
                // can run.
                onSynced = {
                    // After a synced batch: resync the reminders, then reload the widget.
                    reminders.reschedule()
                    WidgetUpdater.refresh(application)
                }
            }
    }

    /** Offline-first reducer; every screen logs through the same queue.
     *  Reads the hydrated profile through [me] for the unit and language. */
    val workouts: OfflineWorkouts = OfflineWorkouts(
        store = store,
        accountUnit = { me?.unit ?: "metric" },
        onChanged = { sync.request(); WidgetUpdater.refresh(application) },
        language = { me?.language },
    )

    /**
     * This runs after rest is set above. Nothing here cancels this scope.
     */
    init {
        // Refresh the widget whenever the rest timer state changes.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { rest.state.collect { WidgetUpdater.refresh(application) } }
    }

    /**
     * Cancels sync and reminders, stops the rest timer, clears the local database and
     * refreshes the widget.
     */
    fun wipeLocalData() {
        // Touching sync or reminders here builds them if they were never used.
        sync.cancelAll() // stop the engine before the table clear
        reminders.cancel()
        reminders.clearSnooze() // a pending snooze belongs to the account that leaves
        rest.skip()
        // Room rejects clearAllTables on the main thread. runBlocking makes the caller wait, so
        // the widget refresh below sees the emptied tables.
        runBlocking(Dispatchers.IO) { database.clearAllTables() }
        WidgetUpdater.refresh(application)
    }

    /** Reminder scheduler, built on first access. */
    val reminders: ReminderScheduler by lazy { ReminderScheduler(application, store) }
}
