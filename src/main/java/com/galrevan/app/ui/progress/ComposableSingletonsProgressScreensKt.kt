/*
 * Holds shared composable lambdas for progress-screen button contents and a search label, each
 * created once as a static field. Most show a string resource; the month-navigation buttons show
 * literal arrow glyphs.
 */
package com.galrevan.app.ui.progress

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R
import com.galrevan.app.ui.theme.AppTheme

/**
 * Being an object, each lambda is built once, so every caller reuses the same instance.
 */
internal object ComposableSingletonsProgressScreensKt {
    @JvmField
    internal val searchLabel: @Composable () -> Unit = { Text(text = stringResource(id = R.string.picker_search)) }
    @JvmField
    internal val viewExerciseButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.progress_view_exercise), color = AppTheme.tokens.accentText)
    }
    /**
     * The arrow glyph is hard-coded, so it is not translated.
     */
    @JvmField
    internal val previousMonthButtonContent: @Composable RowScope.() -> Unit = { Text(text = "‹") }
    @JvmField
    internal val moreWorkoutsButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(id = R.string.progress_more_workouts)) }
    @JvmField
    internal val nextMonthButtonContent: @Composable RowScope.() -> Unit = { Text(text = "›") }
    /**
     * Uses the theme's danger text color.
     */
    @JvmField
    internal val removeBodyweightButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.progress_bodyweight_remove), color = AppTheme.tokens.dangerText)
    }
}
