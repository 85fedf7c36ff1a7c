/*
 * Holds module-wide, reassignable composable lambdas, each of which emits a single Text read from
 * a string resource when composed, so the text follows the current locale. Those with no receiver
 * fit label or title slots, while those with a RowScope receiver fit button content slots, whose
 * content is laid out inside a row.
 */
package com.galrevan.app.ui.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R
import com.galrevan.app.ui.theme.AppTheme

@Stable
@JvmField
internal var usernameLabel: @Composable () -> Unit = { Text(stringResource(R.string.account_username)) }

@Stable
@JvmField
internal var usernameHintLabel: @Composable () -> Unit = { Text(stringResource(R.string.account_username_hint)) }

@Stable
@JvmField
internal var bodyweightHintLabel: @Composable () -> Unit = { Text(stringResource(R.string.account_bodyweight_hint)) }

@Stable
@JvmField
internal var reviewPlansButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_review_plans)) }

@Stable
@JvmField
internal var supportLinkButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_support_link)) }

@Stable
@JvmField
internal var privacyLinkButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_privacy_link)) }

@Stable
@JvmField
internal var exportCsvButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_export_csv)) }

@Stable
@JvmField
internal var exportJsonButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_export_json)) }

@Stable
@JvmField
internal var hiddenRestoreButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_hidden_restore)) }

/**
 * This and the delete-open button take their colour from AppTheme.tokens.dangerText, so they
 * follow whichever theme tokens are in scope; every other lambda here keeps Text's default colour.
 */
@Stable
@JvmField
internal var deviceRevokeButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.account_device_revoke), color = AppTheme.tokens.dangerText) }

@Stable
@JvmField
internal var logoutButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_logout)) }

@Stable
@JvmField
internal var deleteOpenButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.account_delete_open), color = AppTheme.tokens.dangerText) }

@Stable
@JvmField
internal var currentPasswordLabel: @Composable () -> Unit = { Text(stringResource(R.string.account_password_current)) }

/**
 * Shares the auth_password string with deletePasswordLabel, so editing that resource changes both
 * labels.
 */
@Stable
@JvmField
internal var changePasswordLabel: @Composable () -> Unit = { Text(stringResource(R.string.auth_password)) }

@Stable
@JvmField
internal var confirmPasswordLabel: @Composable () -> Unit = { Text(stringResource(R.string.auth_confirm_password)) }

@Stable
@JvmField
internal var saveButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.account_save)) }

/**
 * Uses the same common_cancel string as cancelDeleteButtonContent, yet the two remain separate
 * fields, so one can be reassigned without affecting the other.
 */
@Stable
@JvmField
internal var cancelPasswordButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.common_cancel)) }

@Stable
@JvmField
internal var deleteTitle: @Composable () -> Unit = { Text(stringResource(R.string.account_delete_title)) }

@Stable
@JvmField
internal var deletePasswordLabel: @Composable () -> Unit = { Text(stringResource(R.string.auth_password)) }

@Stable
@JvmField
internal var cancelDeleteButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.common_cancel)) }
