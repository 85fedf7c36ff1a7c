/*
 * Holds a sequence number, uuid and raw JSON text payload together.
 */
package com.galrevan.data.db

data class OpEntity(
    val seq: Long,
    val uuid: String,
    val json: String,
)
