package com.galrevan.network

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

/**
 * The single kotlinx.serialization Json configuration shared by Retrofit's converter AND the
 * body-inspecting [TokenAuthenticator].
 *
 * - `ignoreUnknownKeys`: an unknown server field must not break parsing.
 * - `encodeDefaults`: default-valued fields are always encoded.
 * - `explicitNulls = false`: omit null optional fields from the wire.
 * - `classDiscriminator = "type"`: polymorphic types discriminate on the `type` field.
 */
@OptIn(ExperimentalSerializationApi::class)
val apiJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    // On decode, a missing nullable field also becomes null. Non-null default values are still
    // sent because encodeDefaults is set.
    explicitNulls = false
    classDiscriminator = "type"
}
