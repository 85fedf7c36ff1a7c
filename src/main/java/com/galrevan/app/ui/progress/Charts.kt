/*
 * Draws the progress screen's line chart and stat cards with Compose. LineChart filters out null
 * values, scales the rest against the larger of 1 and their maximum, and joins them in one path
 * across any gaps. A tap selects the nearest valued point, and its label and formatted value
 * replace the maximum in the summary line. The selection is an index remembered per points list,
 * so a new list clears it. StatTile shows a muted label above a bold single-line value.
 */
package com.galrevan.app.ui.progress

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrevan.app.R
import com.galrevan.app.ui.theme.AppTheme
import kotlin.math.abs
import kotlin.math.max

@Composable
fun LineChart(title: String, points: List<ChartPoint>, format: (Double) -> String, modifier: Modifier = Modifier) {
    // Keying remember on points drops the selected index whenever the list changes, so an old
    // index cannot land on an unrelated point of a new list.
    var selected by remember(points) { mutableStateOf<Int?>(null) }
    // Null values are excluded here, so the empty-state check and the maximum consider only real
    // measurements.
    val values = points.mapNotNull { it.value }
    val accent = AppTheme.tokens.accent
    val line = AppTheme.tokens.line
    val muted = AppTheme.tokens.muted
    Card(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            if (values.isEmpty()) {
                Text(stringResource(R.string.progress_no_chart), color = muted)
            } else {
                // The 1.0 floor keeps the divisor in y positive. If every value is 0, max is 1 and
                // all dots sit on the baseline. If the highest value is 0.4, max is still 1, so
                // the line peaks below the top guide.
                val max = max(1.0, values.max())
                // getOrNull guards against an index at or past the end of the list, which yields
                // no selected point.
                val selectedPoint = selected?.let { points.getOrNull(it) }
                val summary = if (selectedPoint?.value != null) {
                    stringResource(R.string.progress_point_value, selectedPoint.label, format(selectedPoint.value))
                } else {
                    stringResource(R.string.progress_chart_max, format(values.max()))
                }
                Text(
                    text = summary,
                    color = if (selectedPoint?.value != null) AppTheme.tokens.accentText else muted,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = if (selectedPoint != null) FontWeight.SemiBold else FontWeight.Normal,
                )
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(176.dp)
                        .pointerInput(points) {
                            // The nearest point is chosen by horizontal distance only, using the
                            // same even spacing as x. With one point, xStep is 0, so every tap
                            // measures against x = 0 and picks index 0.
                            detectTapGestures { tap ->
                                val xStep = if (points.size > 1) size.width / (points.size - 1f) else 0f
                                // Select the nearest point with a value; tapping the selected one again clears it.
                                selected = points.indices
                                    .filter { points[it].value != null }
                                    .minByOrNull { abs((it * xStep) - tap.x) }
                                    ?.let { nearest -> if (nearest == selected) null else nearest }
                            }
                        },
                ) {
                    val pad = 12.dp.toPx()
                    // The baseline sits 8dp above the bottom edge, and the top guide is pad (12dp)
                    // below the top.
                    val bottom = size.height - 8.dp.toPx()
                    val width = size.width
                    // Points are spread evenly across the full width. For example, 5 points on a
                    // 400px width gives a step of 100px, so index 2 sits at 200px. A lone point is
                    // centered.
                    fun x(index: Int) = if (points.size == 1) width / 2f else index * width / (points.size - 1f)
                    // Scales a value between the bottom baseline (0) and the top guide line (max).
                    fun y(value: Double) = (bottom - ((value / max) * (bottom - pad))).toFloat()
                    drawLine(line, Offset(0f, bottom), Offset(width, bottom), strokeWidth = 1.dp.toPx())
                    drawLine(line, Offset(0f, pad), Offset(width, pad), strokeWidth = 1.dp.toPx())
                    val path = Path()
                    // started makes the first valued point a moveTo and every later one a lineTo.
                    // Null points are skipped, so the line runs straight across a gap to the next
                    // value.
                    var started = false
                    points.forEachIndexed { index, point ->
                        val value = point.value ?: return@forEachIndexed
                        if (!started) {
                            path.moveTo(x(index), y(value))
                            started = true
                        } else path.lineTo(x(index), y(value))
                    }
                    drawPath(path, accent, style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round))
                    // Dots are drawn only for up to 40 points. The selected dot doubles to a 6dp
                    // radius.
                    if (points.size <= 40) {
                        points.forEachIndexed { index, point ->
                            point.value?.let {
                                drawCircle(accent, radius = if (selected == index) 6.dp.toPx() else 3.dp.toPx(), center = Offset(x(index), y(it)))
                            }
                        }
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    // Reaching this branch means values is non-empty, so points is non-empty too
                    // and first and last cannot throw. The end labels come from the first and last
                    // points even when their values are null.
                    Text(points.first().label, color = muted, style = MaterialTheme.typography.labelSmall)
                    Text(points.last().label, color = muted, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

@Composable
fun StatTile(label: String, value: String, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
        border = BorderStroke(1.dp, AppTheme.tokens.line),
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(label, color = AppTheme.tokens.muted, style = MaterialTheme.typography.bodySmall)
            // Values longer than 9 characters drop to 16sp. Shorter ones keep the titleLarge size.
            // Either way the value stays on one unwrapped line.
            Text(value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, softWrap = false, maxLines = 1, fontSize = if (value.length > 9) 16.sp else TextUnit.Unspecified)
        }
    }
}
