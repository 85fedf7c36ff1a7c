/*
 * Collects a username, app language and distance unit in one composable and sends them to the
 * server in one profile update. Each choice lives in its own state variable; the language choice
 * also feeds Localized, so the text on this screen changes as soon as a language chip is tapped.
 * Tapping submit first tidies and checks the username on the device. Only a valid name starts a
 * coroutine that calls updateMe and passes the returned profile to onMe. A saving flag disables
 * the button while that request runs.
 */
package com.galrevan.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galrevan.app.R
import com.galrevan.app.ui.Localized
import com.galrevan.app.ui.components.AuthFrame
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.userMessage
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.MePatchIn

import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.launch

/**
 * Welcome screen: asks for the username, together with the app language (prefilled
 * from the phone's system language) and the distance unit (prefilled from the phone's
 * region: imperial or metric). Saves via updateMe and hands the result to onMe.
 */
@Composable
fun WelcomeScreen(me: MeOut, onMe: (MeOut) -> Unit) {
    val api = rememberApi()
    val scope = rememberCoroutineScope()

    // Region → unit default (imperial for US, Liberia and Myanmar), overridable.
    val region = Locale.getDefault().country
    // A unit already stored on the profile wins; otherwise a region of "US" gives "imperial",
    // while "GB", or an empty country code, gives "metric".
    val initialUnit = me.unit ?: if (region in setOf("US", "LR", "MM")) "imperial" else "metric"

    // A null username becomes an empty field; rememberSaveable keeps the typed text across
    // configuration changes.
    var name by rememberSaveable { mutableStateOf(me.username.orEmpty()) }
    // Prefill from the existing profile instead of resetting it.
    val initialLanguage = me.language ?: Locale.getDefault().language
        .takeIf { it in setOf("fr", "en", "de", "es") } ?: "fr"
    // Elvis order: the profile language first, then the system language if it is one of the four
    // offered, then "fr"; a system language of "it" with no stored language yields "fr".
    var language by rememberSaveable { mutableStateOf(initialLanguage) }
    var distanceUnit by rememberSaveable { mutableStateOf(initialUnit) }
    // These three flags use plain remember, so they reset to their defaults when the screen is
    // recreated, unlike the fields above.
    var invalid by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var saving by remember { mutableStateOf(false) }

    Localized(language) {
    // Read inside Localized, so a save error shows in the language picked on this screen.
    val context = LocalContext.current
    AuthFrame(
        title = stringResource(R.string.welcome_title),
        intro = stringResource(R.string.welcome_intro),
    ) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it.take(60) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.account_username)) },
            singleLine = true,
            isError = invalid,
            supportingText = { Text(stringResource(R.string.account_username_hint)) },
        )
        Text(stringResource(R.string.auth_language), fontWeight = FontWeight.SemiBold)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The labels are fixed strings rather than resources, so each language name reads the
            // same whatever language is active.
            listOf("fr" to "Français", "en" to "English", "de" to "Deutsch", "es" to "Español")
                .forEach { (code, label) ->
                    FilterChip(
                        selected = language == code,
                        onClick = { language = code },
                        label = { Text(label, fontSize = 14.sp, maxLines = 1) },
                        modifier = Modifier.weight(1f),
                        horizontalPadding = 2.dp,
                    )
                }
        }
        Text(stringResource(R.string.account_unit), fontWeight = FontWeight.SemiBold)
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FilterChip(
                selected = distanceUnit == "metric",
                onClick = { distanceUnit = "metric" },
                label = { Text(stringResource(R.string.account_unit_metric)) },
            )
            FilterChip(
                selected = distanceUnit == "imperial",
                onClick = { distanceUnit = "imperial" },
                label = { Text(stringResource(R.string.account_unit_imperial)) },
            )
        }
        if (invalid) ErrorText(stringResource(R.string.account_invalid_username))
        error?.let { ErrorText(it) }
        // On click the name is trimmed and each whitespace run becomes one space. It must then be
        // 2 to 30 characters long, made of words of ASCII letters, digits, underscore, dot or
        // hyphen, separated by single spaces. For example, "  jo   ann " becomes "jo ann" and
        // passes, "a" fails on length, and "jo@ann" fails the pattern.
        PrimaryButton(
            text = stringResource(
                if (saving) R.string.common_saving else R.string.welcome_submit,
            ),
            onClick = {
                val normalized = Pattern.compile("\\s+").matcher(name.trim()).replaceAll(" ")
                val valid = normalized.length in 2..30 && normalized.matches(Regex("^[\\w.\\-]+( [\\w.\\-]+)*$"))
                if (!valid) {
                    invalid = true
                } else {
                    invalid = false
                    // Setting saving before the launch disables the button and switches its label
                    // at once, so a second tap cannot send a second request.
                    saving = true
                    error = null
                    // The coroutine belongs to this composition's scope, so leaving the screen
                    // cancels a pending update.
                    scope.launch {
                        try {
                            // Saves the chosen name, unit and language.
                            onMe(
                                api.updateMe(
                                    MePatchIn(username = normalized, unit = distanceUnit, language = language),
                                ),
                            )
                        } catch (e: Exception) {
                            // The context was read inside Localized, so the message uses the
                            // language chosen here.
                            error = e.userMessage(context)
                        } finally {
                            // This runs after success or failure, so the button is enabled again
                            // either way; on success onMe has already received the profile.
                            saving = false
                        }
                    }
                }
            },
            enabled = !saving,
        )
    } }
}
