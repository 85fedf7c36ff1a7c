/*
 * Declares three suspending server calls, so callers need a coroutine: a change fetch taking a
 * nullable cursor and a limit, a push, and a muscle-group listing.
 */
package com.galrevan.sync

import com.galrevan.network.dto.MuscleGroupOut
import com.galrevan.network.dto.PushIn
import com.galrevan.network.dto.PushOut
import com.galrevan.network.dto.SyncChangesOut

/** The server endpoints used by sync. */
interface SyncApi {
    suspend fun changes(cursor: String?, limit: Int): SyncChangesOut
    suspend fun push(body: PushIn): PushOut
    suspend fun muscleGroups(): List<MuscleGroupOut>
}
