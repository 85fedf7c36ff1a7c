/*
 * Contract for clearing, loading and saving a StoredSession; save may throw IOException.
 */
package com.galrevan.model

import java.io.IOException

interface TokenStore {
    fun clear()

    fun load(): StoredSession?

    @Throws(IOException::class)
    fun save(session: StoredSession)
}
