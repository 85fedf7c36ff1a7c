/*
 * Renders the app's bottom tab bar and draws each tab's icon from SVG-style path strings.
 * AppNavigationBar walks Tab.entries, asks the caller's isSelected for each tab and reports taps
 * through onSelect. It holds no selection state itself, so the highlight only moves when the
 * caller recomposes it with a new isSelected. Each tab passes its path list and tint to
 * StrokeIcon, which parses the paths and scales them from a 24-unit box to the requested size.
 */
package com.galrevan.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrevan.app.ui.theme.AppTheme

/** Draws a 24-unit-viewBox stroke icon at [size], tinted by [color]. */
@Composable
fun StrokeIcon(paths: List<String>, color: Color, size: Dp = 24.dp, strokeWidth: Float = 2f) {
    // Parsing is keyed on the paths list, so it reruns only when an unequal list arrives; changes
    // of colour or size reuse the parsed paths, and an empty list draws nothing.
    val cache = remember(paths) { paths.map { PathParser().parsePathString(it).toPath() } }
    Canvas(Modifier.size(size)) {
        // Width over 24 maps viewBox units to pixels; for example, 22dp at density 3 is 66px,
        // giving a scale of 2.75. Height is not used, which holds because Modifier.size makes the
        // canvas square.
        val scale = this.size.width / 24f
        // The scale also applies to the stroke, so `strokeWidth` is in viewBox units. The default 2
        // becomes about 3.7px in the 44px example, and lines stay proportional at any `size`.
        withTransform({ scale(scale, scale, Offset.Zero) }) {
            // Paths are stroked in list order, so later paths paint over earlier ones where they
            // cross.
            cache.forEach { p ->
                drawPath(
                    path = p,
                    color = color,
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
            }
        }
    }
}

/** A plain row with one entry per tab, below a 1dp divider line.
 *  Wrapped in `navigationBarsPadding()` so the labels clear the system
 *  navigation bar; `weight` shares the bar's width evenly between the tabs. */
@Composable
fun AppNavigationBar(
    isSelected: (Tab) -> Boolean,
    onSelect: (Tab) -> Unit,
) {
    val t = AppTheme.tokens
    Column(Modifier.background(t.bg)) {
        // The divider sits above the padded row, so it spans the full width with no inset.
        Box(Modifier.fillMaxWidth().height(1.dp).background(t.line))
        Row(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Tabs appear in the enum's declaration order.
            Tab.entries.forEach { tab ->
                val selected = isSelected(tab)
                // One ink tints both the icon and the label, so they always show the same state.
                val ink = if (selected) t.accentText else t.muted
                // Clip comes before background and selectable, so both the highlight and the press
                // ripple get rounded corners. Selectable with Role.Tab exposes the selected state
                // to accessibility services.
                Column(
                    Modifier
                        .weight(1f)
                        .heightIn(min = 56.dp) // >=48dp tap target
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) t.accentSoft else Color.Transparent)
                        .selectable(selected, role = Role.Tab, onClick = { onSelect(tab) })
                        .padding(horizontal = 2.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    StrokeIcon(tab.icon, ink, size = 22.dp)
                    Spacer(Modifier.height(2.dp))
                    // With softWrap off and one line allowed, an overlong label is cut at the
                    // tab's edge instead of making the tab taller.
                    Text(
                        stringResource(tab.label),
                        color = ink,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        softWrap = false,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
