/*
 * Stand-in for the Android Keystore, which is a device feature Robolectric does not have: a small
 * JCA provider registered under the name "AndroidKeyStore" that generates AES keys and keeps them
 * in memory, so the app's real KeystoreTokenStore runs in tests and in the run example.
 */
package com.galrevan.stubs.keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStub {
    private val keys: MutableMap<String, SecretKey> = ConcurrentHashMap()

    /** Registers the provider once per class loader; keys live as long as the JVM. */
    fun install() {
        if (Security.getProvider("AndroidKeyStore")?.javaClass != StubProvider::class.java) {
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(StubProvider())
        }
    }

    class StubProvider : Provider("AndroidKeyStore", "1.0", "In-memory stand-in of the Android Keystore") {
        init {
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = Store()
            })
            putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = Generator()
            })
        }
    }

    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            throw IllegalStateException("a KeyGenParameterSpec is required")
        }

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Only the alias is read from the spec; its purposes, block modes, paddings and key
            // size are ignored here, whereas the Android Keystore enforces them whenever the key
            // is used.
            alias = (params as KeyGenParameterSpec).keystoreAlias
            random?.let { this.random = it }
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) = engineInit(random)

        override fun engineGenerateKey(): SecretKey {
            // Always 32 random bytes in an exportable SecretKeySpec, whereas the Android Keystore
            // uses the spec's key size and its keys return null from getEncoded.
            val key = SecretKeySpec(ByteArray(32).also(random::nextBytes), "AES")
            keys[alias ?: throw IllegalStateException("not initialised")] = key
            return key
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Gives the time of each call, not the key's creation time that the Android Keystore
         * keeps.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = alias in keys
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = alias in keys
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
