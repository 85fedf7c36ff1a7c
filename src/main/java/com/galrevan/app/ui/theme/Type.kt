package com.galrevan.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.galrevan.app.R

/** Inter for all body and label text. One file: heavier weights are synthesized from it. */
val Inter = FontFamily(Font(R.font.inter_variable))

private val base = Typography()

private fun TextStyle.inter() = copy(fontFamily = Inter)

/** Material 3's default scale, set in [Inter]. Headlines use `display(size)` instead. */
val appTypography: Typography = Typography(
    displayLarge = base.displayLarge.inter(), displayMedium = base.displayMedium.inter(),
    displaySmall = base.displaySmall.inter(), headlineLarge = base.headlineLarge.inter(),
    headlineMedium = base.headlineMedium.inter(), headlineSmall = base.headlineSmall.inter(),
    titleLarge = base.titleLarge.inter(), titleMedium = base.titleMedium.inter(),
    titleSmall = base.titleSmall.inter(), bodyLarge = base.bodyLarge.inter(),
    bodyMedium = base.bodyMedium.inter(), bodySmall = base.bodySmall.inter(),
    labelLarge = base.labelLarge.inter(), labelMedium = base.labelMedium.inter(),
    labelSmall = base.labelSmall.inter(),
)
