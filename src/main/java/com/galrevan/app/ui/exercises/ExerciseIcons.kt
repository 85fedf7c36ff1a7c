/*
 * Draws a small exercise icon by picking one of several fixed glyphs from the exercise's unit
 * type, bodyweight flag and equipment, then painting that glyph's shapes on a Canvas. Each glyph
 * is a list of rounded rectangles, circles, stroked paths and filled paths laid out on a 24-unit
 * grid. The composable caches both the chosen glyph and its parsed path data, scales the grid to
 * the canvas, and optionally rotates it. Each shape is painted in the caller's color, with its
 * alpha multiplied by the shape's own alpha.
 */
package com.galrevan.app.ui.exercises

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.galrevan.network.dto.ExerciseOut

/**
 * Alpha is multiplied into the caller's color at draw time, so 0.55 on an opaque color gives 0.55,
 * and on a half-transparent color gives 0.275.
 */
private sealed class IconShape(val alpha: Float = 1f)
/**
 * Top-left corner, width, height and corner radius, all in grid units.
 */
private class Rect(val x: Float, val y: Float, val w: Float, val h: Float, val r: Float, alpha: Float = 1f) : IconShape(alpha)
/**
 * A null stroke draws a filled disc; any value draws only an outline of that width.
 */
private class Circle(val cx: Float, val cy: Float, val r: Float, val stroke: Float? = null, alpha: Float = 1f) : IconShape(alpha)
/**
 * SVG path data, stroked with round caps and joins.
 */
private class Line(val d: String, val stroke: Float, alpha: Float = 1f) : IconShape(alpha)
private class Fill(val d: String, alpha: Float = 1f) : IconShape(alpha)
/**
 * Rotation in degrees, applied around the grid centre before drawing.
 */
private class Glyph(val shapes: List<IconShape>, val rotation: Float = 0f)

private val BARBELL = Glyph(listOf(
    Rect(1f, 11.1f, 22f, 1.8f, 0.9f),
    Rect(3.6f, 4.8f, 3.4f, 14.4f, 1.3f),
    Rect(7.6f, 7.4f, 2.2f, 9.2f, 1.0f, 0.55f),
    Rect(17f, 4.8f, 3.4f, 14.4f, 1.3f),
    Rect(14.2f, 7.4f, 2.2f, 9.2f, 1.0f, 0.55f),
))

/**
 * Laid out horizontally and tilted by the -45 degree rotation at draw time.
 */
private val DUMBBELL = Glyph(listOf(
    Rect(7f, 10.8f, 10f, 2.4f, 1f),
    Rect(3.6f, 6f, 3.8f, 12f, 1.5f),
    Rect(1.4f, 8.6f, 2.4f, 6.8f, 1f, 0.55f),
    Rect(16.6f, 6f, 3.8f, 12f, 1.5f),
    Rect(20.2f, 8.6f, 2.4f, 6.8f, 1f, 0.55f),
), rotation = -45f)

private val KETTLEBELL = Glyph(listOf(
    Line("M7.4 11.2C6.2 3.2 17.8 3.2 16.6 11.2", 2.4f),
    Fill("M12 8.4a6.8 6.8 0 0 0-6.8 6.8c0 2.7 1.6 4.9 3.7 5.8h6.2c2.1-.9 3.7-3.1 3.7-5.8A6.8 6.8 0 0 0 12 8.4z"),
    Line("M8.2 20.6h7.6", 1.6f),
))

private val MACHINE = Glyph(listOf(
    Rect(2f, 20.4f, 20f, 2f, 1f),
    Rect(3f, 2f, 2.2f, 18.6f, 1.1f),
    Rect(3f, 2f, 16f, 2.2f, 1.1f),
    Rect(9.6f, 4f, 1.4f, 5.2f, 0f, 0.55f),
    Rect(6.8f, 8.8f, 6.8f, 2.2f, 0.7f, 0.55f),
    Rect(6.8f, 11.8f, 6.8f, 2.2f, 0.7f),
    Rect(6.8f, 14.8f, 6.8f, 2.2f, 0.7f),
    Rect(6.8f, 17.8f, 6.8f, 2.2f, 0.7f),
    Circle(17.2f, 7.2f, 2f, 1.7f),
    Line("M19.2 7.2V15", 1.6f),
    Rect(16.6f, 14.8f, 5f, 2.2f, 1.1f),
))

private val CABLE = Glyph(listOf(
    Rect(9.6f, 1.6f, 4.8f, 2.4f, 1.2f),
    Line("M12 4v2.2", 1.8f),
    Circle(12f, 9.6f, 3.4f, 2f),
    Circle(12f, 9.6f, 1.1f),
    Line("M8.6 9.6V22M15.4 9.6v6", 1.7f),
    Rect(12.6f, 15.6f, 5.6f, 2.6f, 1.3f),
))

private val BODYWEIGHT = Glyph(listOf(
    Circle(12f, 4.2f, 2.3f),
    Line("M12 8.6V14", 3.4f),
    Line("M12 9.4 4.8 6.2M12 9.4l7.2-3.2", 2.3f),
    Line("M12 14 7.2 21.2M12 14l4.8 7.2", 2.5f),
))

private val STOPWATCH = Glyph(listOf(
    Rect(9.4f, 1.6f, 5.2f, 2.2f, 1.1f),
    Line("M18.4 6.4l1.4-1.4", 1.9f),
    Circle(12f, 13.6f, 8f, alpha = 0.28f),
    Circle(12f, 13.6f, 7.1f, 2f),
    Line("M12 9.2v4.6l3.1 1.9", 2f),
))

/**
 * Branch order decides ties: a duration exercise gets STOPWATCH even if it uses a barbell.
 * Bodyweight or "no_equipment" gives BODYWEIGHT, and any unlisted equipment string falls to
 * DUMBBELL.
 */
private fun glyphFor(exercise: ExerciseOut): Glyph = when {
    exercise.unitType == "duration" -> STOPWATCH
    !exercise.isBodyweight && exercise.equipment != "no_equipment" -> when (exercise.equipment) {
        "barbell" -> BARBELL
        "kettlebell" -> KETTLEBELL
        "machine" -> MACHINE
        "cable" -> CABLE
        else -> DUMBBELL
    }
    else -> BODYWEIGHT
}

private fun strokeFor(width: Float) =
    Stroke(width = width, cap = StrokeCap.Round, join = StrokeJoin.Round)

/**
 * Glyph for an exercise, drawn in [color] on a 24-unit grid scaled to [size].
 */
@Composable
fun ExerciseIcon(
    exercise: ExerciseOut,
    color: Color,
    size: Dp = 28.dp,
) {
    // The keys are exactly the three fields glyphFor reads, so the glyph is chosen again only when
    // one of them changes.
    val glyph = remember(exercise.unitType, exercise.isBodyweight, exercise.equipment) {
        glyphFor(exercise)
    }
    // Parse each path-type glyph once (cached), not on every recomposition.
    val paths = remember(glyph) {
        // The result has the same size and order as glyph.shapes, with null for non-path shapes,
        // so paths[i] matches shape i in the draw loop.
        glyph.shapes.map { shape ->
            when (shape) {
                is Line -> PathParser().parsePathString(shape.d).toPath()
                is Fill -> PathParser().parsePathString(shape.d).toPath()
                else -> null
            }
        }
    }
    Canvas(Modifier.size(size)) {
        // Canvas size is in pixels, so a 96 px wide canvas gives a scale of 4, and grid point 12
        // lands at 48 px.
        val scale = this.size.width / 24f
        withTransform({
            // Scaling about the origin maps grid (0,0) to the canvas top-left.
            scale(scale, scale, pivot = Offset.Zero)
            if (glyph.rotation != 0f) {
                // The pivot is given in grid units after scaling, so (12,12) is the grid centre.
                rotate(glyph.rotation, pivot = Offset(12f, 12f))
            }
        }) {
            // Shapes are drawn in list order, so later shapes paint over earlier ones.
            glyph.shapes.forEachIndexed { i, shape ->
                val tint = color.copy(alpha = color.alpha * shape.alpha)
                when (shape) {
                    is Rect -> drawRoundRect(
                        color = tint,
                        topLeft = Offset(shape.x, shape.y),
                        size = Size(shape.w, shape.h),
                        cornerRadius = CornerRadius(shape.r, shape.r),
                    )
                    is Circle -> {
                        if (shape.stroke == null) {
                            drawCircle(tint, shape.r, Offset(shape.cx, shape.cy))
                        } else {
                            drawCircle(
                                tint, shape.r, Offset(shape.cx, shape.cy),
                                style = strokeFor(shape.stroke),
                            )
                        }
                    }
                    is Line -> drawPath(paths[i]!!, color = tint, style = strokeFor(shape.stroke))
                    is Fill -> drawPath(paths[i]!!, color = tint)
                }
            }
        }
    }
}
