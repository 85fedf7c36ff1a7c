/*
 * Builds the shared page header from three composables. SquareButton draws a 44dp bordered,
 * rounded, clickable icon box. PageHeader lays out an optional back SquareButton, a width-filling
 * title and an optional trailing action slot. AddAction fills that slot with a plus icon in the
 * accent text color. Icons are lists of strings handed to StrokeIcon.
 */
package com.galrevan.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.galrevan.app.ui.StrokeIcon
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.workout.display

/**
 * One shape is shared by clip and border so the fill and the outline follow the same corners.
 */
private val cornerShape = RoundedCornerShape(12.dp)

val ICON_CHEVRON_LEFT = listOf("M15 18l-6-6 6-6")
val ICON_PLUS = listOf("M5 12h14", "M12 5v14")

/** Standard square icon button (44×44), bordered, with 12dp rounded corners. */
@Composable
fun SquareButton(description: String, onClick: () -> Unit, icon: List<String>, tint: Color = AppTheme.tokens.fg) {
    // Order matters: clip precedes background, so the fill takes the rounded shape. Semantics
    // supplies the label screen readers announce for this icon-only button.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(cornerShape)
            .background(AppTheme.tokens.surface)
            .border(1.dp, AppTheme.tokens.line, cornerShape)
            .clickable(onClick = onClick)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        StrokeIcon(icon, tint, size = 24.dp)
    }
}

/**
 * The shared page header: optional back button, a title filling the remaining width,
 * and an optional right-side action.
 */
@Composable
fun PageHeader(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    backLabel: String = "",
    action: @Composable (() -> Unit)? = null,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When a back button is shown, the title shrinks from size 30 to 24.
        val small = onBack != null
        // The back button's content description is backLabel, which is empty unless the caller
        // sets it.
        if (onBack != null) SquareButton(backLabel, onBack, ICON_CHEVRON_LEFT)
        // weight(1f) gives the title all width left after the back button and action, pushing the
        // action to the right edge.
        Text(
            text = title,
            style = display(if (small) 24 else 30).copy(color = AppTheme.tokens.fg),
            modifier = Modifier.weight(1f),
        )
        // A null action adds nothing, so the title keeps the full remaining width.
        action?.invoke()
    }
}

/** The "+" add button used as a PageHeader action, tinted with the accent text color. */
@Composable
fun AddAction(description: String, onClick: () -> Unit) {
    SquareButton(description, onClick, ICON_PLUS, tint = AppTheme.tokens.accentText)
}
