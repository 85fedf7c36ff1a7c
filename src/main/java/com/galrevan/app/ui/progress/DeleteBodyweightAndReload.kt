package com.galrevan.app.ui.progress

import com.galrevan.network.ApiService
import com.galrevan.network.dto.BodyweightEntryOut

/** Deletes the entry, ignoring any failure, and always reloads. */
internal suspend fun deleteBodyweightAndReload(api: ApiService, entry: BodyweightEntryOut, reload: () -> Unit) {
    // Any exception is dropped without a message, unlike recording a weight.
    runCatching { api.deleteBodyweight(entry.id) }
    reload()
}
