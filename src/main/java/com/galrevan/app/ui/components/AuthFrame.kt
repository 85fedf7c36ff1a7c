/*
 * Draws the brand mark and the shared layout for screens shown before sign-in. AuthFrame puts
 * Logo, with its wordmark, at the top of the header above the title. The caller's content comes
 * next, then language chips if a callback is given. A chip click only passes its code to
 * onLanguage; the highlighted chip follows the language argument, so the caller must pass the new
 * code back in for the selection to move. All colours are read from AppTheme.tokens.
 */
package com.galrevan.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrevan.app.R
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.workout.display

/**
 * Bolt in a rounded accent tile, optionally followed by the wordmark. The bolt
 * is drawn from an inline path on a 24-unit viewport, scaled to the canvas;
 * its fill is the theme's accent foreground.
 */
@Composable
fun Logo(
    size: Dp = 44.dp,
    wordmark: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val tokens = AppTheme.tokens
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The corner radius scales with the tile, so the rounding keeps its proportion at any
        // size: 44.dp gives about 12.3.dp.
        Box(
            modifier = Modifier
                .size(size)
                .background(tokens.accent, RoundedCornerShape(size * 0.28f)),
            contentAlignment = Alignment.Center,
        ) {
            // The path string is constant, so remember has no keys: the path is parsed once and
            // reused on every recomposition.
            val bolt = remember {
                PathParser().parsePathString("M13.5 2 4 13.5h6.2L9 22l9.8-12.2h-6.3L13.5 2z").toPath()
            }
            Canvas(Modifier.size(size * 0.56f)) {
                // this.size is the canvas's pixel size, not the Dp parameter. Dividing by the
                // 24-unit viewport gives pixels per unit. For example, a 44.dp logo has a 24.64.dp
                // canvas, which is about 49.3 px at density 2, so the scale is about 2.05. The
                // same factor is used for height because the canvas is square.
                val scale = this.size.width / 24f
                // Scaling about Offset.Zero keeps the path's origin at the canvas's top-left, so
                // the bolt fills the square without a translate.
                withTransform({ scale(scale, scale, Offset.Zero) }) {
                    drawPath(bolt, tokens.accentFg)
                }
            }
        }
        // The wordmark text is a literal rather than a string resource, so it reads the same in
        // every language.
        if (wordmark) {
            Text(
                text = "TAKE THE FORCE",
                style = display(14).copy(color = tokens.fg, letterSpacing = 2.5.sp),
            )
        }
    }
}

/**
 * The unauthenticated shell for every gate screen: a scrollable column holding
 * the header (logo, title and optional intro), the screen's content and an
 * optional language switcher, centred vertically in a block at least as tall
 * as the viewport.
 */
@Composable
fun AuthFrame(
    title: String,
    intro: String? = null,
    language: String? = null,
    onLanguage: ((String) -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val tokens = AppTheme.tokens
    // maxHeight is taken from the constraints here, outside the scrolling column, where it is
    // still bounded.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // widthIn(max = 448.dp) comes before fillMaxWidth, so the block fills narrow screens
            // but stops at 448.dp on wide ones, where the outer column centres it. Because padding
            // follows heightIn, the 32.dp vertical padding falls inside the minimum height rather
            // than adding to it. spacedBy with CenterVertically puts 24.dp between the three
            // groups and centres them when there is spare height.
            Column(
                modifier = Modifier
                    .widthIn(max = 448.dp)
                    .fillMaxWidth()
                    // At least the viewport's height so short content stays centred.
                    .heightIn(min = this@BoxWithConstraints.maxHeight)
                    .padding(horizontal = 20.dp, vertical = 32.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.Start,
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The 16.dp bottom padding plus the column's 8.dp spacing leaves 24.dp between
                    // logo and title.
                    Logo(size = 44.dp, wordmark = true, modifier = Modifier.padding(bottom = 16.dp))
                    Text(title, style = display(30).copy(color = tokens.fg))
                    if (intro != null) {
                        Text(intro, color = tokens.muted)
                    }
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    content()
                }
                // The switcher is shown only when a callback exists. If language is null or not
                // one of the listed codes, every chip shows as unselected.
                if (onLanguage != null) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = stringResource(R.string.auth_language),
                            color = tokens.muted,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The codes are matched against language exactly and are shown in this
                            // fixed order.
                            listOf("fr" to "FR", "en" to "EN", "de" to "DE", "es" to "ES")
                                .forEach { (code, label) ->
                                    FilterChip(
                                        selected = language == code,
                                        onClick = { onLanguage(code) },
                                        label = { Text(label) },
                                    )
                                }
                        }
                    }
                }
            }
        }
    }
}
