/*
 * Pairs a string key with a nullable value; equality compares both fields.
 */
package com.galrevan.data.db

data class MetaEntity(
    val key: String,
    val value: String?,
)
