/*
 * The body parts that REGIONS lists; in a layout each part has at most one owning group.
 */
package com.galrevan.model

enum class Part {
    NECK, SHOULDERS, CHEST, SERRATUS, ABS, OBLIQUES,
    BICEPS, TRICEPS, FOREARMS,
    TRAPS, RHOMBOIDS, ROTATORS, LATS, LOWBACK,
    HIPFLEXORS, ABDUCTORS, ADDUCTORS, GLUTES,
    QUADS, HAMSTRINGS, CALVES, SOLEUS, TIBIALIS,
}
