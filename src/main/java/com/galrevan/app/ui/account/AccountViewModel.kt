/*
 * Backs an account settings screen by holding one AccountUi state in a StateFlow and running each
 * request to the app container's api in viewModelScope. Construction loads the device list and the
 * hidden exercises. restore and revoke call the API, ignore any failure, then reload the matching
 * list. patch, changePassword, deleteAccount and export set a saving or busy flag before launching
 * and clear it on success or failure, putting a localized message in error or dialogError when
 * something fails. Their callbacks run only after the request has succeeded.
 */
package com.galrevan.app.ui.account

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.userMessage
import com.galrevan.app.ui.withLocale
import com.galrevan.network.dto.AccountDeleteIn
import com.galrevan.network.dto.DeviceOut
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.ExportIn
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.MePatchIn
import com.galrevan.network.dto.PasswordChangeIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class AccountViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * The application must be a TtfApplication, or this cast throws while the view model is being
     * created.
     */
    private val api = (app as TtfApplication).container.api
    private val _ui = MutableStateFlow(AccountUi())
    val ui: StateFlow<AccountUi> = _ui.asStateFlow()

    init { loadDevices(); loadHidden() }

    fun loadHidden() {
        // A failed request is dropped, so the previous hidden list stays on screen.
        viewModelScope.launch { runCatching { api.hiddenExercises() }.onSuccess { hidden -> _ui.update { it.copy(hidden = hidden) } } }
    }

    fun restore(exercise: ExerciseOut) {
        // The reload runs whether or not unhiding succeeded, because runCatching swallows the
        // error.
        viewModelScope.launch { runCatching { api.unhideExercise(exercise.id) }; loadHidden() }
    }

    fun loadDevices() {
        viewModelScope.launch { runCatching { api.devices() }.onSuccess { devices -> _ui.update { it.copy(devices = devices) } } }
    }

    fun patch(changes: MePatchIn, onMe: (MeOut) -> Unit, unitChange: Boolean = false) {
        // Clearing saved and error up front means a failed patch never still shows an earlier
        // success.
        _ui.update { it.copy(saving = true, error = null, saved = false) }
        viewModelScope.launch {
            try {
                onMe(api.updateMe(changes))
                // unitChanged only ever turns on; a successful patch with unitChange true followed
                // by one with false leaves it true.
                _ui.update { it.copy(saving = false, saved = true, unitChanged = it.unitChanged || unitChange) }
            } catch (e: Exception) {
                // If onMe throws, it is caught here too and shown as a save error.
                _ui.update { it.copy(saving = false, error = e.userMessage(strings())) }
            }
        }
    }

    fun revoke(device: DeviceOut) {
        viewModelScope.launch { runCatching { api.revokeDevice(device.id) }; loadDevices() }
    }

    fun changePassword(current: String?, password: String, confirm: String, onDone: () -> Unit) {
        _ui.update { it.copy(dialogError = null, busy = true) }
        viewModelScope.launch {
            try {
                // An empty current password becomes null, so "" is sent as null and "x" is sent as
                // "x".
                api.changePassword(PasswordChangeIn(password, confirm, current.orEmpty().ifEmpty { null }))
                _ui.update { it.copy(busy = false, passwordChanged = true) }
                // Called only after the request succeeds and busy is cleared.
                onDone()
            } catch (e: Exception) {
                _ui.update { it.copy(busy = false, dialogError = e.userMessage(strings())) }
            }
        }
    }

    /** Delete the account; empty password or confirmation is sent as null. */
    fun deleteAccount(password: String?, confirmation: String?, onDeleted: () -> Unit) {
        _ui.update { it.copy(busy = true, dialogError = null) }
        viewModelScope.launch {
            try {
                api.deleteAccount(AccountDeleteIn(password.orEmpty().ifEmpty { null }, confirmation.orEmpty().ifEmpty { null }))
                _ui.update { it.copy(busy = false) }
                onDeleted()
            } catch (e: Exception) {
                _ui.update { it.copy(busy = false, dialogError = e.userMessage(strings())) }
            }
        }
    }

    /** Messages in the account's language, as the screens around them are (device language when unset). */
    private fun strings(): Context = getApplication<Application>().let { app ->
        (app as TtfApplication).container.me?.language?.let(app::withLocale) ?: app
    }

    fun clearDialogError() { _ui.update { it.copy(dialogError = null) } }

    /** Export data; the UI passes a writer for the ResponseBody, which is closed afterwards. */
    fun export(format: String, write: (ResponseBody) -> Unit) {
        // Export failures go to the screen-level error, not dialogError.
        _ui.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            try {
                // use closes the body even if write throws, and that error then lands in the catch
                // below. The streamed body is read off the main thread.
                api.export(ExportIn(format)).use { withContext(Dispatchers.IO) { write(it) } }
                _ui.update { it.copy(busy = false) }
            } catch (e: Exception) {
                _ui.update { it.copy(busy = false, error = e.userMessage(strings())) }
            }
        }
    }
}
