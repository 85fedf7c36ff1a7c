package com.galrevan.app.ui.account

import com.galrevan.network.dto.DeviceOut
import com.galrevan.network.dto.ExerciseOut

/** UI state of the account screen. */
data class AccountUi(
    val saving: Boolean = false,
    val error: String? = null,
    val saved: Boolean = false,
    val unitChanged: Boolean = false,
    val devices: List<DeviceOut> = emptyList(),
    /** Exercises that are currently hidden. */
    val hidden: List<ExerciseOut> = emptyList(),
    val passwordChanged: Boolean = false,
    /** Error shown inside a dialog. */
    val dialogError: String? = null,
    val busy: Boolean = false,
)
