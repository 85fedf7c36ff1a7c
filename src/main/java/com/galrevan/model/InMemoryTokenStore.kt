package com.galrevan.model

/** Volatile store that keeps the session in memory only. */
class InMemoryTokenStore(private var session: StoredSession? = null) : TokenStore {
    /**
     * Returns null after clear() until the next save().
     */
    override fun load(): StoredSession? = session

    override fun save(session: StoredSession) {
        this.session = session
    }

    override fun clear() {
        session = null
    }
}
