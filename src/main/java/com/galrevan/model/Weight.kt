package com.galrevan.model

// Converts a load between units via kilograms.
fun convertWeight(value: Double, from: WeightUnit, to: WeightUnit): Double {
    if (from == to) return value
    // For example, 100 lb is 100 × 0.45359237 / 1.0 ≈ 45.36 kg.
    return value * from.kgPerUnit / to.kgPerUnit
}
