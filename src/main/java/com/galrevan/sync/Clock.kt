package com.galrevan.sync

import java.time.Instant
import java.util.UUID

/** Injectable time + identity source. */
class Clock(
    val now: () -> Instant = { Instant.now() },
    val newId: () -> String = { UUID.randomUUID().toString() },
)
