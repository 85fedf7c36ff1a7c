package com.galrevan.app.ui.progress

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.formatShortDate
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.model.formatNumber
import com.galrevan.network.ApiService
import com.galrevan.network.dto.BodyweightIn
import com.galrevan.network.dto.BodyweightOut
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The bodyweight detail: a latest/change stat pair, a chart and a dated
 * list (each row with a button acting on that entry), then a field + Save
 * to log a new weight.
 *
 * @param onChanged called after an entry is saved or changed.
 */
@Composable
private fun BodyweightDetails(
    api: ApiService,
    data: BodyweightOut,
    locale: String,
    scope: CoroutineScope,
    context: Context,
    inputState: MutableState<String>,
    errorState: MutableState<String?>,
    onChanged: () -> Unit,
) {
    var input by inputState
    var error by errorState

    if (data.entries.isEmpty()) {
        Text(stringResource(R.string.progress_bodyweight_empty), color = AppTheme.tokens.muted)
    } else {
        // The code treats the last entry as the newest and the first as the oldest.
        val latest = data.entries.last()
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatTile(
                stringResource(R.string.progress_bodyweight_latest),
                "${formatNumber(latest.weight, locale)}\u00a0${data.unit}",
                Modifier.weight(1f),
            )
            // Change is last minus first. For example, 80.0 then 78.5 gives -1.5, whose sign comes
            // from formatNumber. Only positive values get a "+", so zero shows unsigned.
            val change = latest.weight - data.entries.first().weight
            StatTile(
                stringResource(R.string.progress_bodyweight_change),
                "${if (change > 0) "+" else ""}${formatNumber(change, locale)}\u00a0${data.unit}",
                Modifier.weight(1f),
            )
        }
        LineChart(
            title = stringResource(R.string.progress_bodyweight_chart),
            points = data.entries.map { ChartPoint(formatShortDate(it.date, locale), it.weight) },
            formatValue = { "${formatNumber(it, locale)}\u00a0${data.unit}" },
        )
        Text(
            stringResource(R.string.progress_bodyweight_list),
            style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold,
        )
        // The list shows newest first. Only the displayed copy is reversed; data.entries keeps its
        // order.
        data.entries.reversed().forEach { entry ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(formatShortDate(entry.date, locale), modifier = Modifier.weight(1f))
                Text("${formatNumber(entry.weight, locale)}\u00a0${entry.unit}", fontWeight = FontWeight.SemiBold)
                TextButton(onClick = {
                    scope.launch {
                        // onChanged runs only after the delete succeeds. A failed delete leaves
                        // the list and error unchanged.
                        runCatching { api.deleteBodyweight(entry.id) }
                            .onSuccess { onChanged() }
                    }
                }) { Text(stringResource(R.string.progress_delete)) }
            }
        }
    }

    Text(
        stringResource(R.string.progress_bodyweight_add),
        style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold,
    )
    OutlinedTextField(
        value = input,
        onValueChange = { input = it },
        label = { Text("${stringResource(R.string.account_bodyweight)} (${data.unit})") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    // If the failure message is null, error is null too and no ErrorText is shown.
    error?.let { ErrorText(it) }
    // Replacing the comma lets "78,5" parse as 78.5. The same parse controls both enabled and
    // onClick.
    PrimaryButton(
        text = stringResource(R.string.progress_bodyweight_save),
        onClick = {
            val value = input.replace(',', '.').toDoubleOrNull()
                ?: return@PrimaryButton  // Save stays disabled until this parses
            scope.launch {
                // Clears the previous message before each attempt, so an old failure doesn't
                // linger after a retry.
                error = null
                runCatching { api.addBodyweight(BodyweightIn(weight = value)) }
                    .onSuccess {
                        // Input is cleared only on success, so a failed save keeps the typed value
                        // for another try.
                        input = ""
                        Toast.makeText(context, context.getString(R.string.toast_saved), Toast.LENGTH_SHORT).show()
                        onChanged()
                    }
                    .onFailure { error = it.message }
            }
        },
        enabled = input.replace(',', '.').toDoubleOrNull() != null,
    )
}
