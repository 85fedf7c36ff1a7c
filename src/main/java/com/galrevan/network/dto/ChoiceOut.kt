/*
 * Serializable pair of value and label strings; both JSON keys match the property names.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChoiceOut(val value: String, val label: String)
