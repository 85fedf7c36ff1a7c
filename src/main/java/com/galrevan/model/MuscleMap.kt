/*
 * Places muscle groups onto body parts by matching their names against the ordered REGIONS
 * patterns, and moves a group between main and secondary in a selection. regionIndex normalises a
 * name and returns the first region that matches. muscleMapLayout gives each region to the first
 * group that hits it, then hands out that region's parts in region order, and returns the leftover
 * groups as unplaced. muscleState and cycleMuscle treat a main of 0 as no main set.
 */
package com.galrevan.model

import java.text.Normalizer
import java.util.Locale

/** First match wins; matching is accent- and case-insensitive, earlier rules are more specific. */
private val REGIONS: List<Region> = listOf(
    Region("\\bcou\\b|neck|nacken|cuello|sternocl", Part.NECK),
    Region("dentel|serrat|sierra", Part.SERRATUS),
    Region("oblique|flanc|seitlich|costado", Part.OBLIQUES),
    Region("abdo|\\bcore\\b|bauch|rumpf|ventre|\\babs\\b", Part.ABS, Part.OBLIQUES, Part.SERRATUS),
    Region("pect|chest|brust|pecho|torax|poitrine", Part.CHEST),
    Region("epaul|shoulder|schulter|hombro|delto", Part.SHOULDERS),
    Region("avant|forearm|unterarm|antebrazo", Part.FOREARMS),
    Region("biceps|armbeuger|brachial", Part.BICEPS),
    Region("triceps|armstrecker", Part.TRICEPS),
    Region("bras|\\barms?\\b|brazo", Part.BICEPS, Part.TRICEPS, Part.FOREARMS),
    Region("trapez", Part.TRAPS),
    Region("rhombo", Part.RHOMBOIDS),
    Region("teres|grand rond|infra|coiffe|rotator|manguito|rotatoren", Part.ROTATORS),
    Region("lombaire|lumbar|lower back|untere", Part.LOWBACK),
    Region(
        "\\bdos\\b|\\bback\\b|rucken|espalda|dorsa|\\blats?\\b",
        Part.LATS, Part.TRAPS, Part.RHOMBOIDS, Part.ROTATORS, Part.LOWBACK,
    ),
    Region("psoas|iliaque|iliopsoas|hip flex|huftbeuger|flexor.*cadera|flechisseur.*hanche", Part.HIPFLEXORS),
    Region("abduct|abductor|moyen|medius|tenseur|\\btfl\\b", Part.ABDUCTORS),
    Region("adduct|aductor", Part.ADDUCTORS),
    Region("fess|glute|gesas", Part.GLUTES, Part.ABDUCTORS),
    Region("quadri|cuadri", Part.QUADS),
    Region("ischio|hamstring|isquio|beinbeuger", Part.HAMSTRINGS),
    Region("soleus|soleaire|soleo", Part.SOLEUS),
    Region("tibia|shin|schien|canill", Part.TIBIALIS),
    Region(
        "mollet|calf|calves|waden|pantorrilla|gastro|jumeau",
        Part.CALVES, Part.SOLEUS, Part.TIBIALIS,
    ),
    Region(
        "jambe|\\blegs?\\b|\\bbein|pierna|cuisse|thigh|schenkel|muslo",
        Part.QUADS, Part.HAMSTRINGS, Part.CALVES, Part.SOLEUS, Part.TIBIALIS,
        Part.ADDUCTORS, Part.ABDUCTORS, Part.HIPFLEXORS,
    ),
)

private fun regionIndex(name: String): Int {
    // Decomposes accented letters and strips the marks, so "Rücken" becomes "rucken"; Locale.ROOT
    // keeps lowercasing independent of the device locale.
    val folded = Normalizer.normalize(name, Normalizer.Form.NFD)
        .replace("\\p{M}".toRegex(), "")
        .lowercase(Locale.ROOT)
    // Returns -1 when no pattern matches.
    return REGIONS.indexOfFirst { it.regex.containsMatchIn(folded) }
}

fun muscleMapLayout(groups: List<MuscleGroup>): MuscleMapLayout {
    val owner = linkedMapOf<Int, MuscleGroup>()
    val unplaced = mutableListOf<MuscleGroup>()
    for (group in groups) {
        val index = regionIndex(group.name)
        // A group with no match, or whose region another group already claimed, goes to unplaced
        // instead of replacing the earlier owner.
        if (index < 0 || owner.containsKey(index)) unplaced += group else owner[index] = group
    }
    val parts = linkedMapOf<Part, MuscleGroup>()
    // Walking in REGIONS order with putIfAbsent lets specific regions keep their parts: with
    // groups "Obliques" and "Abdos", OBLIQUES goes to Obliques and Abdos gets only ABS and
    // SERRATUS.
    REGIONS.forEachIndexed { index, region ->
        val group = owner[index] ?: return@forEachIndexed
        region.parts.forEach { part -> parts.putIfAbsent(part, group) }
    }
    return MuscleMapLayout(parts, unplaced)
}

fun muscleState(selection: MuscleSelection, id: Int): MuscleState = when (id) {
    selection.main -> MuscleState.MAIN
    in selection.secondary -> MuscleState.SECONDARY
    else -> MuscleState.NONE
}

/** none → main (or secondary if a main is set); main → none; secondary → main, demoting the old main. */
fun cycleMuscle(selection: MuscleSelection, id: Int): MuscleSelection {
    // Removing id first keeps it from appearing twice and from staying secondary once it becomes
    // main.
    val secondary = selection.secondary.filterNot { it == id }
    return when (muscleState(selection, id)) {
        // Example: main 3, secondary [5], cycling 7 gives main 3, secondary [5, 7].
        MuscleState.NONE -> if (selection.main != 0) {
            MuscleSelection(selection.main, secondary + id)
        } else {
            MuscleSelection(id, secondary)
        }
        MuscleState.MAIN -> MuscleSelection(0, secondary)
        // Example: main 3, secondary [5, 7], cycling 5 gives main 5, secondary [7, 3].
        MuscleState.SECONDARY -> MuscleSelection(
            id,
            if (selection.main != 0) secondary + selection.main else secondary,
        )
    }
}
