package com.galrevan.app.ui.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.components.AuthFrame
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.LinkButton
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.theme.AppTheme

/** E-mail sign-in, the Google button and the way to registration, under the language chips. */
@Composable
fun LoginScreen(
    busy: Boolean,
    error: String?,
    onLogin: (email: String, password: String) -> Unit,
    onGoogle: () -> Unit,
    onSwitchToRegister: () -> Unit,
    language: String,
    onLanguageChange: (String) -> Unit,
) {
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    val t = AppTheme.tokens
    AuthFrame(
        title = stringResource(R.string.auth_login_title),
        intro = stringResource(R.string.auth_login_intro),
        language = language,
        onLanguage = onLanguageChange,
    ) {
        EmailField(email) { email = it }
        PasswordField(password, { password = it }, stringResource(R.string.auth_password))
        error?.let { ErrorText(it) }
        PrimaryButton(
            text = stringResource(if (busy) R.string.auth_login_submitting else R.string.auth_login_submit),
            onClick = { onLogin(email, password) },
            enabled = !busy,
        )
        // "or" between two hairlines, then the Google account picker.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f).height(1.dp).background(t.line))
            Text(stringResource(R.string.auth_login_or), color = t.muted, modifier = Modifier.padding(horizontal = 12.dp))
            Box(Modifier.weight(1f).height(1.dp).background(t.line))
        }
        OutlinedButton(
            onClick = onGoogle,
            enabled = !busy,
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, t.line),
        ) {
            Text(stringResource(R.string.auth_login_google), color = t.fg, fontWeight = FontWeight.SemiBold)
        }
        LinkButton(stringResource(R.string.auth_login_no_account), onSwitchToRegister)
    }
}

/** Account creation: e-mail, password and its confirmation; the server checks both. */
@Composable
fun RegisterScreen(
    busy: Boolean,
    error: String?,
    onRegister: (email: String, password: String, confirm: String) -> Unit,
    onBack: () -> Unit,
    language: String,
    onLanguageChange: (String) -> Unit,
) {
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirm by rememberSaveable { mutableStateOf("") }
    AuthFrame(
        title = stringResource(R.string.auth_register_title),
        intro = stringResource(R.string.auth_register_intro),
        language = language,
        onLanguage = onLanguageChange,
    ) {
        EmailField(email) { email = it }
        PasswordField(
            password, { password = it }, stringResource(R.string.auth_password),
            hint = stringResource(R.string.auth_register_hint),
        )
        PasswordField(confirm, { confirm = it }, stringResource(R.string.auth_confirm_password))
        error?.let { ErrorText(it) }
        PrimaryButton(
            text = stringResource(if (busy) R.string.auth_register_submitting else R.string.auth_register_submit),
            onClick = { onRegister(email, password, confirm) },
            enabled = !busy,
        )
        LinkButton(stringResource(R.string.auth_register_has_account), onBack)
    }
}

@Composable
private fun EmailField(value: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.auth_email)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        singleLine = true,
    )
}

/** A password field with a Show/Hide toggle; its own visibility survives recreation. */
@Composable
private fun PasswordField(value: String, onChange: (String) -> Unit, label: String, hint: String? = null) {
    var shown by rememberSaveable { mutableStateOf(false) }
    val toggle = stringResource(if (shown) R.string.auth_hide_password else R.string.auth_show_password)
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        trailingIcon = {
            TextButton(onClick = { shown = !shown }, modifier = Modifier.semantics { contentDescription = toggle }) {
                Text(stringResource(if (shown) R.string.auth_hide else R.string.auth_show), color = AppTheme.tokens.accentText)
            }
        },
        supportingText = hint?.let { { Text(it) } },
        visualTransformation = if (shown) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
    )
}
