package com.galrevan.app.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import java.util.Locale

/**
 * Overrides the composition's [Context] (and its Resources) to a specific locale so
 * all `stringResource()` inside the tree resolves in that language. `null` keeps the
 * current context.
 */
@Composable
fun Localized(language: String?, content: @Composable () -> Unit) {
    val base = LocalContext.current
    // Keyed on both inputs, so a new wrapper is built only when the base context or language
    // changes.
    val localized = remember(base, language) {
        if (language == null) base else base.withLocale(language)
    }
    // Dialogs compose in their own window on the activity's context, which this wrapper doesn't
    // reach: the activity's resources take the language too.
    val host = LocalView.current.context.resources
    DisposableEffect(host, localized) {
        @Suppress("DEPRECATION")
        if (language != null) host.updateConfiguration(localized.resources.configuration, host.displayMetrics)
        onDispose { }
    }
    CompositionLocalProvider(
        LocalContext provides localized,
        LocalConfiguration provides localized.resources.configuration,
    ) {
        content()
    }
}

internal fun Context.withLocale(language: String): Context {
    val locale = Locale.forLanguageTag(language)
    // A copy is changed so the base context's own configuration keeps its locale.
    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    val localizedContext = createConfigurationContext(config)
    // A wrapper that forwards everything but serves resources and assets from the localized config.
    return object : ContextWrapper(this) {
        override fun getResources(): Resources = localizedContext.resources
        override fun getAssets(): AssetManager = localizedContext.assets
    }
}
