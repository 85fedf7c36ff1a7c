package com.galrevan.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrevan.app.ui.theme.AppTheme
import androidx.compose.material3.OutlinedTextField as M3OutlinedTextField

private val controlShape = RoundedCornerShape(12.dp)

/** An error message, in the theme's danger text colour. */
@Composable
fun ErrorText(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier, color = AppTheme.tokens.dangerText, fontSize = 14.sp)
}

/** The main action of a screen: full width, accent fill, at least 48dp tall. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    val t = AppTheme.tokens
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = 48.dp),
        enabled = enabled,
        shape = controlShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = t.accent, contentColor = t.accentFg,
            disabledContainerColor = t.surface2, disabledContentColor = t.muted,
        ),
    ) {
        Text(text, fontWeight = FontWeight.SemiBold)
    }
}

/** A text-only button in the accent text colour, for secondary actions such as "Retry". */
@Composable
fun LinkButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    TextButton(onClick = onClick, modifier = modifier.heightIn(min = 48.dp)) {
        Text(text, color = AppTheme.tokens.accentText, fontWeight = FontWeight.SemiBold)
    }
}

/** Material 3's outlined field with the app's shape and token colours; same parameter names. */
@Composable
fun OutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    minLines: Int = 1,
) {
    val t = AppTheme.tokens
    M3OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        label = label,
        placeholder = placeholder,
        trailingIcon = trailingIcon,
        supportingText = supportingText,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        minLines = minLines,
        shape = controlShape,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = t.fg, unfocusedTextColor = t.fg,
            focusedContainerColor = t.surface, unfocusedContainerColor = t.surface,
            focusedBorderColor = t.accent, unfocusedBorderColor = t.line, errorBorderColor = t.danger,
            focusedLabelColor = t.accentText, unfocusedLabelColor = t.muted, errorLabelColor = t.dangerText,
            focusedSupportingTextColor = t.muted, unfocusedSupportingTextColor = t.muted,
            errorSupportingTextColor = t.dangerText, cursorColor = t.accent,
        ),
    )
}

/** A bordered toggle chip; [label] comes last so callers can pass it as a trailing lambda. */
@Composable
fun FilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 12.dp,
    label: @Composable () -> Unit,
) {
    val t = AppTheme.tokens
    Box(
        modifier = modifier
            .heightIn(min = 40.dp)
            .clip(controlShape)
            .background(if (selected) t.accentSoft else t.surface)
            .border(1.dp, if (selected) t.accent else t.line, controlShape)
            .selectable(selected, role = Role.Checkbox, onClick = onClick)
            .padding(horizontal = horizontalPadding, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        CompositionLocalProvider(LocalContentColor provides if (selected) t.accentText else t.fg) {
            ProvideTextStyle(TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold), label)
        }
    }
}

/** A full-screen column with the 20dp page padding, its items stacked 16dp apart. */
@Composable
fun ScreenColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        content = content,
    )
}
