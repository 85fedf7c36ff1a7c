package com.galrevan.app.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.theme.AppTheme

/**
 * These keys set the chip order and must match the cases in periodLabel.
 */
private val PERIODS = listOf("week", "month", "year", "all")

/**
 * Any unknown key shows the "all" label.
 */
@Composable
private fun periodLabel(period: String): String =
    when (period) {
        "week" -> stringResource(R.string.progress_periods_week)
        "month" -> stringResource(R.string.progress_periods_month)
        "year" -> stringResource(R.string.progress_periods_year)
        else -> stringResource(R.string.progress_periods_all)
    }

@Composable
private fun PeriodChips(period: String, onChange: (String) -> Unit) {
    // The title and chip column are emitted into the caller's layout, not wrapped together.
    Text(stringResource(R.string.progress_period), fontWeight = FontWeight.SemiBold)
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Splits the periods into rows of two; with four periods that makes two full rows. An odd
        // count would leave a lone chip that the weight stretches across the whole row.
        PERIODS.chunked(2).forEach { chunkItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // If `period` matches no entry, no chip shows as selected.
                chunkItems.forEach { p ->
                    FilterChip(
                        selected = period == p,
                        onClick = { onChange(p) },
                        label = { Text(periodLabel(p), maxLines = 1) },
                        modifier = Modifier.weight(1f),
                        horizontalPadding = 8.dp,
                    )
                }
            }
        }
    }
}

@Composable
private fun NavRow(label: String, onClick: () -> Unit) {
    val t = AppTheme.tokens
    // The clip comes before clickable, so the press ripple stays inside the rounded corners; the
    // 48dp minimum height keeps the whole row a full-size touch target.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .androidxClip(RoundedCornerShape(16.dp))
                .background(t.surface, RoundedCornerShape(16.dp))
                .border(1.dp, t.line, RoundedCornerShape(16.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight and ellipsis truncate long labels so the arrow always stays visible.
        Text(
            label,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text("›", color = t.muted, fontWeight = FontWeight.SemiBold)
    }
}

// Appends a clip to the given shape after the existing modifier chain.
private fun Modifier.androidxClip(shape: Shape): Modifier = this.then(Modifier.clip(shape))
