package com.galrevan.app.ui.plans

/**
 * Holds the pending suggestion across navigation.
 * Consume-once: [take] clears it.
 */
object PlanDraftHolder {
    @Volatile
    private var draft: PlanDraft? = null

    fun set(value: PlanDraft) {
        draft = value
    }

    /**
     * Returns the stored draft and clears it, so a later take gets null.
     */
    fun take(): PlanDraft? = draft.also { draft = null }

    fun clear() {
        draft = null
    }
}
