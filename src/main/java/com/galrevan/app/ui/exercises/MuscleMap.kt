/*
 * Draws a front and a back body diagram that can be tapped to pick muscle groups, and reports each
 * change through onChange. Region outlines are SVG-style path strings in a 100×200 space.
 * Left-side parts are written once and mirrored about x = 50 by flip, then parsed lazily into the
 * shared BODY silhouette and the FRONT and BACK shape lists. MuscleMap asks muscleMapLayout which
 * group owns each Part and colours each region from that group's muscleState in value; on a tap it
 * passes cycleMuscle's new selection to onChange. Groups that the layout leaves unplaced are
 * offered as chips, and the current main and secondary muscles are summarised as text.
 */
package com.galrevan.app.ui.exercises

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.galrevan.app.R
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.model.MuscleGroup
import com.galrevan.model.MuscleSelection
import com.galrevan.model.MuscleState
import com.galrevan.model.Part
import com.galrevan.model.cycleMuscle
import com.galrevan.model.muscleMapLayout
import com.galrevan.model.muscleState

/**
 * Both views use this outline, so the front and back shoulders cover the same area. Like every
 * path here, it uses only absolute M, C and L commands, so flip can mirror it pair by pair.
 */
private const val DELT = "M25,34 C28,31 32,30 35,31 C34,38 33,44 30,49 C27,48 24,46 22,43 C22,39 23,36 25,34z"
private const val FOREARM = "M19,69 C22,70 26,70 29,68 L27,92 C24,95 20,96 16,95 C17,85 18,76 19,69z"
/**
 * Used as BICEPS on the front and TRICEPS on the back, so both regions sit in the same place on
 * the arm.
 */
private const val UPPER_ARM = "M22,45 C26,45 29,47 31,50 L29,66 C26,68 22,68 19,67 C19,60 20,52 22,45z"

/** Simplified silhouette (head + left half + mirror), in 0..100 × 0..200 coordinates. */
private val BODY: Path by lazy {
    // Each string covers only the left side: torso, arm and leg. The right side comes from
    // flipping these same strings.
    val halves = listOf(
        "M50,28 C42,28 32,28 26,33 C24,45 28,62 32,78 C34,90 33,100 33,108 L50,108z",
        "M26,33 C20,34 16,38 15,46 C14,58 13,70 11,82 C10,90 9,96 9,100 L16,102 C18,94 20,86 22,78 C24,66 26,54 28,44z",
        "M33,106 C32,125 33,140 35,152 C36,165 36,178 36,194 L46,194 C46,178 47,165 47,150 C48,135 50,120 50,106z",
    )
    // The centred quad, the halves and their mirrors are joined with spaces and parsed once. Each
    // piece starts with M and ends with z, so each becomes its own closed subpath of a single
    // Path.
    PathParser().parsePathString(
        (listOf("M46,20 L54,20 L55,30 L45,30z") + halves + halves.map { flip(it) }).joinToString(" "),
    ).toPath()
}

/**
 * Rewrites every "x,y" number pair as "(100 − x),y" and leaves the command letters alone. For
 * example, "M25,34" becomes "M75.0,34", because x passes through Double. Numbers not written as a
 * comma pair are passed through unchanged.
 */
private fun flip(d: String): String =
    Regex("(-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)").replace(d) { m ->
        val x = 100.0 - m.groupValues[1].toDouble()
        "$x,${m.groupValues[2]}"
    }

/** Shapes of one view: each anatomical part is drawn twice (left + mirror). */
private fun mirrored(left: List<Pair<Part, String>>): List<Shape> =
    left.flatMap { (part, d) ->
        listOf(
            Shape(part, d),
            Shape(part, flip(d)),
        )
    }

/**
 * Parsing happens on first use. List order is draw order, and a tap picks the last matching shape,
 * so later entries sit on top.
 */
private val FRONT: List<Shape> by lazy {
    // Each part appears twice, left then mirrored, so a tap on either side reaches the same Part
    // and therefore the same group. ABS is appended once because its outline already spans x 41 to
    // 59 across the centre line.
    mirrored(
        listOf(
            Part.NECK to "M45,21 L48,21 L50,29 L45,30z",
            Part.SHOULDERS to DELT,
            Part.CHEST to "M36,32 C41,31 46,31 49.5,33 L49.5,54 C44,56 38,54 34,49 C34,42 34,37 36,32z",
            Part.SERRATUS to "M32,54 C35,55 38,57 40,60 L40,74 C37,74 34,73 33,72 C32,66 32,60 32,54z",
            Part.BICEPS to UPPER_ARM,
            Part.FOREARMS to FOREARM,
            Part.OBLIQUES to "M33,72 C36,73 39,74 40,76 L42,96 C38,95 35,92 33,88 C33,82 33,76 33,72z",
            Part.HIPFLEXORS to "M41,97 C43,99 46,104 48,110 L44,113 C41,110 38,107 36,104 C38,102 39,99 41,97z",
            Part.ABDUCTORS to "M33,104 C35,106 36,110 35,114 C34,120 34,128 35,134 L33,134 C32,124 32,112 33,104z",
            Part.QUADS to "M35,115 C40,116 44,117 46,117 C47,128 47,138 45,148 C42,150 38,150 36,148 C34,138 34,126 35,115z",
            Part.ADDUCTORS to "M46,117 C48,117 49.5,116 50,116 L50,140 C48,142 47,145 46,148 C47,138 47,128 46,117z",
            Part.TIBIALIS to "M37,154 C40,153 44,153 46,154 C46,166 45,176 44,186 L38,186 C37,176 36,164 37,154z",
        ),
    ) + Shape(Part.ABS, "M41,56 C44,57 47,57 50,57 C53,57 56,57 59,56 L58,96 C55,98 52,99 50,99 C48,99 45,98 42,96z")
}

/**
 * Built the same way as FRONT. LOWBACK is appended once because it spans the centre line.
 */
private val BACK: List<Shape> by lazy {
    mirrored(
        listOf(
            Part.NECK to "M45,21 L50,21 L50,27 L44,29z",
            Part.SHOULDERS to DELT,
            Part.TRAPS to "M50,24 L50,56 C48,52 45,47 41,43 C37,39 32,36 28,34 C33,32 38,30 44,27z",
            Part.RHOMBOIDS to "M44,36 C47,37 49,38 49.5,40 L49.5,56 C47,54 45,52 43,48 C42,44 43,40 44,36z",
            Part.ROTATORS to "M33,38 C36,36 40,38 43,42 C43,46 42,50 40,52 C37,50 34,48 33,46 C32,43 32,40 33,38z",
            Part.LATS to "M34,54 C38,52 42,54 46,56 L49.5,60 L49.5,76 C45,80 40,80 36,76 C34,70 33,62 34,54z",
            Part.TRICEPS to UPPER_ARM,
            Part.FOREARMS to FOREARM,
            Part.ABDUCTORS to "M32,94 C36,92 41,93 45,95 L44,101 C40,100 36,101 33,103 C32,100 32,96 32,94z",
            Part.GLUTES to "M34,104 C38,103 44,104 49.5,105 L49.5,122 C44,124 38,122 34,118 C33,113 33,108 34,104z",
            Part.HAMSTRINGS to "M35,126 C40,127 45,127 49.5,127 L48,152 C45,154 40,154 36,152 C34,142 34,134 35,126z",
            Part.CALVES to "M37,156 C41,154 45,154 47,156 C48,162 47,167 46,170 C43,169 41,169 38,170 C37,166 36,161 37,156z",
            Part.SOLEUS to "M38,171 C41,170 43,170 45,171 C45,177 44,183 43,188 L39,188 C38,183 38,177 38,171z",
        ),
    ) + Shape(Part.LOWBACK, "M41,80 C45,82 48,82 50,82 C52,82 55,82 59,80 L58,98 C55,100 52,101 50,101 C48,101 45,100 42,98z")
}

/**
 * Muscle picker: two diagrams (front / back, viewBox 100×200); each region takes
 * the colour of its group's state. A tap moves the group to its next state.
 * Groups without a region appear as chips below the figure.
 */
@Composable
fun MuscleMap(
    groups: List<MuscleGroup>,
    value: MuscleSelection,
    enabled: Boolean,
    readOnly: Boolean = false,
    onChange: (MuscleSelection) -> Unit = {},
) {
    // Recomputed only when groups changes. owner is looked up by Part to find a group or null, and
    // unplaced holds groups that are offered as chips instead.
    val layout = remember(groups) { muscleMapLayout(groups) }
    // Gives the label for each state, used in the content description and the chip labels.
    val stateLabels = mapOf(
        MuscleState.NONE to stringResource(R.string.exercises_muscle_state_none),
        MuscleState.MAIN to stringResource(R.string.exercises_muscle_state_main),
        MuscleState.SECONDARY to stringResource(R.string.exercises_muscle_state_secondary),
    )
    val tokens = AppTheme.tokens

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // readOnly hides the hint, the chips and the summary. It does not stop taps on the
        // diagrams, which depend only on enabled.
        if (!readOnly) {
            Text(
                text = stringResource(R.string.exercises_muscle_map_hint),
                color = tokens.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Lays out the two diagrams side by side with equal weight, each paired with its
            // caption resource.
            listOf(FRONT to R.string.exercises_muscle_front, BACK to R.string.exercises_muscle_back)
                .forEach { (shapes, labelRes) ->
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Lists every distinct group that owns any Part, each as its name and
                        // state label. Because it reads layout.owner and not this view's shapes,
                        // both views get the same group list.
                        val description = stringResource(labelRes) + ": " +
                            layout.owner.values.distinct().joinToString(", ") { group ->
                                "${group.name} ${stateLabels[muscleState(value, group.id)]}"
                            }
                        // The 1:2 aspect ratio matches the 100×200 path space, so one scale factor
                        // fits both axes.
                        Canvas(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(50f / 100f)
                                .semantics { contentDescription = description }
                                .pointerInput(shapes, layout, value, enabled) {
                                    // The keys restart this block whenever shapes, layout, value
                                    // or enabled change, so a tap never cycles a stale selection.
                                    // While disabled, no tap detector is installed.
                                    if (!enabled) return@pointerInput
                                    detectTapGestures { offset ->
                                        val ux = (offset.x / size.width * 1000f).toInt()
                                        // Maps the tap onto a 1000×2000 integer grid, ten times
                                        // the path units, which is what region.contains receives.
                                        // A tap at (150, 300) on a 300×600 canvas gives ux 500 and
                                        // uy 1000, the point (50, 100) in path space.
                                        val uy = (offset.y / size.height * 2000f).toInt()
                                        // Returns the topmost drawn shape. Shapes with no owning
                                        // group are skipped, so a tap falls through them to an
                                        // owned region beneath; a tap on no owned region does
                                        // nothing.
                                        val shape = shapes.lastOrNull {
                                            it.region.contains(ux, uy) &&
                                                layout.owner[it.part] != null
                                        }
                                        if (shape != null) {
                                            // getValue cannot throw here, because the filter above
                                            // only matched parts that have an owner.
                                            onChange(cycleMuscle(value, layout.owner.getValue(shape.part).id))
                                        }
                                    }
                                },
                        ) {
                            // Converts path units to pixels. On a 300 px wide canvas the scale is
                            // 3, so x 100 lands on the right edge and y 200 at the 600 px bottom.
                            val scale = size.width / 100f
                            // Captured so the finally block can restore it together with the
                            // canvas state, even if a draw call throws.
                            val previousSize = drawContext.size
                            drawContext.canvas.save()
                            try {
                                // Scaling from the origin keeps (0,0) at the top-left. Stroke
                                // widths below are in path units too, so the 5-unit stroke is 15
                                // px at scale 3.
                                drawContext.transform.scale(scaleX = scale, scaleY = scale, pivot = Offset.Zero)

                                // Silhouette and head behind the regions.
                                drawPath(BODY, color = tokens.surface2)
                                // Head oval, 16×20 units centred on x 50, ending at y 21 just
                                // above where BODY's centred quad begins.
                                drawOval(
                                    color = tokens.surface2,
                                    topLeft = Offset(42f, 1f),
                                    size = Size(16f, 20f),
                                )

                                // Separations between muscle groups: the background shows as thin lines.
                                shapes.forEach { s ->
                                    drawPath(s.path, color = tokens.surface2)
                                    // The wide stroke extends each shape by 2.5 units in the
                                    // background colour. Only the part outside the shapes stays
                                    // visible, because the second pass repaints every interior.
                                    drawPath(
                                        s.path,
                                        color = tokens.surface2,
                                        style = Stroke(width = 5f, join = StrokeJoin.Round),
                                    )
                                }

                                // Runs only after every halo is drawn, so no halo from the first
                                // pass covers any region's fill.
                                shapes.forEach { s ->
                                    val group = layout.owner[s.part]
                                    if (group == null) {
                                        // Region without a group: neutral tint.
                                        drawPath(s.path, color = tokens.line.copy(alpha = 0.5f))
                                        // The 1-unit outline keeps a visible edge on unowned
                                        // regions, which never respond to taps.
                                        drawPath(s.path, color = tokens.surface2, style = Stroke(width = 1f))
                                        return@forEach
                                    }
                                    val state = muscleState(value, group.id)
                                    // Regions with no state use the neutral line colour. Selected
                                    // regions also get an accent outline, so they stand out from
                                    // their neighbours.
                                    val fill = when (state) {
                                        MuscleState.NONE -> tokens.line
                                        MuscleState.MAIN -> tokens.accent
                                        MuscleState.SECONDARY -> tokens.accentSoft
                                    }
                                    drawPath(s.path, color = fill)
                                    drawPath(
                                        s.path,
                                        color = if (state == MuscleState.NONE) tokens.surface2 else tokens.accent,
                                        style = Stroke(width = 1f),
                                    )
                                }
                            } finally {
                                // Undoes the scale, so drawing after this block starts
                                // untransformed.
                                drawContext.canvas.restore()
                                // Puts back the size captured before drawing began.
                                drawContext.size = previousSize
                            }
                        }
                        Text(
                            text = stringResource(labelRes),
                            color = tokens.muted,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
        }

        val unplaced = layout.unplaced
        // Chips appear only when some group has no region and editing is allowed. A chip counts as
        // selected when its group's state is not NONE, shows the name with its state label, and
        // cycles that group on click, just as a tap on a region does.
        if (unplaced.isNotEmpty() && !readOnly) {
            FlowChips(
                unplaced,
                { muscleState(value, it.id) != MuscleState.NONE },
                { "${it.name} (${stateLabels[muscleState(value, it.id)]})" },
                enabled,
                { onChange(cycleMuscle(value, it.id)) },
            )
        }

        if (!readOnly) {
            // The main muscle is the first group, in the order of groups, whose state is MAIN. If
            // there is none, the choose-muscle prompt is shown instead.
            Text(
                stringResource(R.string.exercises_main_muscle_id) + " : " +
                    (
                        groups.firstOrNull { muscleState(value, it.id) == MuscleState.MAIN }?.name
                            ?: stringResource(R.string.exercises_choose_muscle)
                        ),
                fontWeight = FontWeight.SemiBold,
            )
            // Secondary muscle names are joined with commas in the order of groups. An empty
            // result shows a dash.
            Text(
                stringResource(R.string.exercises_secondary_muscles) + " : " +
                    groups.filter { muscleState(value, it.id) == MuscleState.SECONDARY }
                        .joinToString(", ") { it.name }.ifEmpty { "\u2014" },
            )
        }
    }
}
