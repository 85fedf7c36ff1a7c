// Stand-in of the app's backend for tests (not the real server): reference data — muscle-groups/
// (the seeded groups, names in the user's language).
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.dto.MuscleGroupOut

fun Router.referenceRoutes(state: StubState) {
    get("muscle-groups/") { call ->
        val lang = state.lang(call.user)
        reply(state.muscles.map { MuscleGroupOut(it.id, state.localized(it.names, lang) ?: it.code) })
    }
}
