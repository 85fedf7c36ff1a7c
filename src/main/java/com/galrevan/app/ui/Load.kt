package com.galrevan.app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.LinkButton
import com.galrevan.network.ApiService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Generic UI state for an async screen load. */
sealed interface Load<out T> {
    /**
     * Nothing with the covariant T lets Loading and Failed stand in for any Load<T>.
     */
    data object Loading : Load<Nothing>
    data class Ready<T>(val value: T) : Load<T>
    data class Failed(val message: String) : Load<Nothing>
}

/**
 * Runs [loader] whenever [key] changes and exposes the outcome as a [Load].
 * The returned function re-runs it — wire it to [LoadContent]'s onRetry. A [CancellationException]
 * is rethrown so structured concurrency unwinds properly;
 * any other failure becomes a [Load.Failed] with a user-facing message.
 */
@Composable
fun <T> rememberLoad(key: Any?, loader: suspend () -> T): Pair<Load<T>, () -> Unit> {
    val context = LocalContext.current
    // Not keyed, so the count survives key changes; each increment only restarts the effect below.
    var reloadCounter by remember { mutableIntStateOf(0) }
    // Keyed on key, so a new key starts over at Loading; a retry reuses this state, so the
    // previous Ready or Failed stays on screen until the new run finishes.
    val state = remember(key) { mutableStateOf<Load<T>>(Load.Loading) }
    LaunchedEffect(key, reloadCounter) {
        try {
            state.value = Load.Ready(loader())
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (failure: Exception) {
            // Only Exception is caught; an Error still propagates out of the effect.
            state.value = Load.Failed(failure.userMessage(context))
        }
    }
    // Remembered so the retry lambda stays the same instance across recompositions and doesn't
    // make callers recompose.
    return state.value to remember { { reloadCounter++ } }
}

/** Renders the loading/error/ready trio for [state], passing the ready value to [content]. */
@Composable
fun <T> LoadContent(state: Load<T>, onRetry: () -> Unit, content: @Composable (T) -> Unit) {
    when (state) {
        Load.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        is Load.Failed -> Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ErrorText(state.message)
            LinkButton(stringResource(R.string.common_retry), onRetry)
        }
        is Load.Ready -> content(state.value)
    }
}

/**
 * Runs [block] and writes the outcome into the receiver: [Load.Loading] on entry (unless an earlier
 * value is already [Load.Ready], which is kept so the screen stays visible instead of flashing to a
 * spinner), then [Load.Ready] on success or [Load.Failed] with a user-facing message. A
 * [CancellationException] is rethrown so structured concurrency unwinds normally; any other failure
 * becomes a [Load.Failed].
 *
 * Unlike [rememberLoad] this is not a `@Composable`: it takes whatever [CoroutineScope] the call site has.
 */
fun <T> MutableStateFlow<Load<T>>.load(
    scope: CoroutineScope,
    context: Context,
    block: suspend () -> T,
) {
    scope.launch {
        // Reads value inside the coroutine, so the Ready check sees the state at launch time, not
        // at call time.
        if (value !is Load.Ready) value = Load.Loading
        try {
            value = Load.Ready(block())
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (failure: Exception) {
            value = Load.Failed(failure.userMessage(context))
        }
    }
}

/** The [ApiService], fetched from the app's dependency container. */
@Composable
fun rememberApi(): ApiService {
    val context = LocalContext.current
    // Uses applicationContext because LocalContext may be an Activity or wrapper; the cast throws
    // if the application class is not TtfApplication.
    return (context.applicationContext as TtfApplication).container.api
}
