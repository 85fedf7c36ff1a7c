/*
 * Forwards each sync call, with its arguments unchanged, to one method of the network service and
 * returns that method's result directly.
 */
package com.galrevan.sync

import com.galrevan.network.ApiService
import com.galrevan.network.dto.MuscleGroupOut
import com.galrevan.network.dto.PushIn
import com.galrevan.network.dto.PushOut
import com.galrevan.network.dto.SyncChangesOut

/** [SyncApi] backed by the Retrofit [ApiService]. */
class RetrofitSyncApi(private val api: ApiService) : SyncApi {
    /**
     * Errors thrown by the service propagate unchanged, since nothing here catches them.
     */
    override suspend fun changes(cursor: String?, limit: Int): SyncChangesOut = api.syncChanges(cursor, limit)
    override suspend fun push(body: PushIn): PushOut = api.syncPush(body)
    override suspend fun muscleGroups(): List<MuscleGroupOut> = api.muscleGroups()
}
