package com.galrevan.sync

import com.galrevan.network.dto.PushOperation

/** A pending push operation and its sequence number. */
data class PendingOp(val seq: Long, val op: PushOperation)
