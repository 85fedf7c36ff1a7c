/*
 * Models a repetition's four phase values, each an integer defaulting to zero.
 */
package com.galrevan.model

// Eccentric-pause-concentric-pause phases of a repetition.
data class Tempo(
    val eccentric: Int = 0,
    val firstPause: Int = 0,
    val concentric: Int = 0,
    val secondPause: Int = 0,
) {
    companion object {
        /**
         * Shared instance equal to Tempo().
         */
        val NONE = Tempo()
    }
}
