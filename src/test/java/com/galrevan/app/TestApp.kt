package com.galrevan.app

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.galrevan.stubs.keystore.AndroidKeyStoreStub
import com.galrevan.stubs.server.StubServer
import java.util.concurrent.Executors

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
        super.onCreate()
    }

    override fun createContainer(): AppContainer = AppContainer(this, serverOrigin = server.origin)

    companion object {
        val server: StubServer by lazy { StubServer().start() }
    }
}
