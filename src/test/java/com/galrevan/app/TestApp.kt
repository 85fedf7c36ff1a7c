package com.galrevan.app

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.galrevan.stubs.keystore.AndroidKeyStoreStub
import com.galrevan.stubs.server.StubServer
import java.util.concurrent.Executors
import org.robolectric.shadows.ShadowServiceManager

/**
 * The app as tests and the run example start it: the container points at the stand-in server on
 * this machine, the keystore stand-in is installed, and WorkManager is initialised here because
 * Robolectric runs no manifest content provider (androidx.startup).
 */
class TestApp : TtfApplication() {
    override fun onCreate() {
        AndroidKeyStoreStub.install()
        // WorkManager's singleton outlives one test's application: drop it before initialising.
        for (field in listOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val executor = Executors.newSingleThreadExecutor()
        WorkManager.initialize(this, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build())
        // Lifecycle keeps the first application in a static factory that builds every
        // AndroidViewModel: drop it too, so view models get this test's application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // Robolectric's credential service never answers; without it Credential Manager finds no
        // provider, as on a device that has none, and Google sign-in ends Unavailable.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        super.onCreate()
    }

    override fun createContainer(): AppContainer {
        // An earlier test's container may still be syncing in the background. Its hook would re-arm
        // the reminders through PendingIntents of the running test (Robolectric matches them across
        // applications), binding this test's alarms to the old application: drop that hook.
        last?.sync?.onSynced = null
        return AppContainer(this, serverOrigin = server.origin).also { last = it }
    }

    companion object {
        /** The stand-in server; a test that stops it puts the restarted one (same port and state) here. */
        var server: StubServer = StubServer().start()

        private var last: AppContainer? = null
    }
}
