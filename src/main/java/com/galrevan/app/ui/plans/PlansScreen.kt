package com.galrevan.app.ui.plans

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R

/**
 * The RowScope receiver lets this lambda fill a Row-scoped content slot.
 */
internal val plansCreateLabel: @Composable RowScope.() -> Unit = @Composable { Text(stringResource(R.string.plans_create)) }
