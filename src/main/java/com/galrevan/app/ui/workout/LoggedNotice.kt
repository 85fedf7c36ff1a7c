package com.galrevan.app.ui.workout

/**
 * As a data class, two notices with equal uuid and label compare equal.
 */
data class LoggedNotice(val uuid: String, val label: String)
