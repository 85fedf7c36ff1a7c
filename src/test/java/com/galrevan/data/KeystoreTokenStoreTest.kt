/*
 * Checks KeystoreTokenStore with the keystore stub installed: a fresh store loads null, and a
 * saved session loads back through a separate instance on the same context. The values in the
 * "ttf_session" preferences must not contain the refresh token in readable form, and after clear a
 * new instance loads null again.
 */
package com.galrevan.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.galrevan.model.StoredSession
import com.galrevan.stubs.keystore.AndroidKeyStoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeystoreTokenStoreTest {
    @Test
    fun sessionSurvivesANewInstanceEncryptedAndIsCleared() {
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertNull(KeystoreTokenStore(context).load())
        KeystoreTokenStore(context).save(StoredSession("refresh-secret", 42))

        assertEquals(StoredSession("refresh-secret", 42), KeystoreTokenStore(context).load())
        // Joins every stored preference value, so the token appearing in any of them fails the
        // check.
        val raw = context.getSharedPreferences("ttf_session", Context.MODE_PRIVATE).all.values.joinToString()
        assertFalse(raw.contains("refresh-secret"))

        KeystoreTokenStore(context).clear()
        assertNull(KeystoreTokenStore(context).load())
    }
}
