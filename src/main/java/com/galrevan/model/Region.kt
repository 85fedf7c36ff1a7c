/*
 * Pairs a name pattern, compiled once, with the body parts that a matching group covers.
 */
package com.galrevan.model

internal class Region(pattern: String, vararg val parts: Part) {
    val regex = Regex(pattern)
}
