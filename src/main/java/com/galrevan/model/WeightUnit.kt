package com.galrevan.model

// Unknown API values fall back to kilograms.
enum class WeightUnit(val apiValue: String, val kgPerUnit: Double) {
    KG("kg", 1.0),
    LB("lb", 0.45359237);

    companion object {
        /**
         * Matching is exact and case-sensitive, so "LB" gives KG, not LB.
         */
        fun fromApi(value: String): WeightUnit = entries.firstOrNull { it.apiValue == value } ?: KG
    }
}
