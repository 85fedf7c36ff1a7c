/*
 * Builds the progress area's Compose screens: an overview with period totals, a volume chart and a
 * searchable list of practiced exercises, plus history, history detail, per-exercise progress,
 * calendar, muscles and bodyweight screens. Each public screen owns its remembered state, such as
 * a period, search text, month, week count or selected id. It passes that state as the key of
 * rememberLoad, so any change refetches from ApiService. The content composables receive
 * MutableState holders rather than plain values, so chips, buttons and fields write straight back
 * into the screen's state and start the next load. Shared helpers such as Page, PeriodChips,
 * StatsGrid and pointLabel keep frames, periods and labels the same across screens. Navigation
 * leaves through string routes or id callbacks supplied by the caller.
 */
package com.galrevan.app.ui.progress

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.components.LinkButton
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.formatShortDate
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.weekdayShort
import com.galrevan.app.ui.workout.formatRecord
import com.galrevan.model.formatDuration
import com.galrevan.model.formatNumber
import com.galrevan.model.weightUnitLabel
import com.galrevan.network.ApiService
import com.galrevan.network.dto.BodyweightOut
import com.galrevan.network.dto.CalendarOut
import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.ExercisePageOut
import com.galrevan.network.dto.ExerciseProgressOut
import com.galrevan.network.dto.HistoryPageOut
import com.galrevan.network.dto.HistoryWorkoutOut
import com.galrevan.network.dto.MusclesOut
import com.galrevan.network.dto.ProgressPointOut
import com.galrevan.network.dto.ProgressSummaryOut
import com.galrevan.network.dto.SetOut
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The period keys sent to the API and matched by periodLabel. Their order is also the chip order,
 * two per row, so week and month sit on the first row and year and all on the second.
 */
private val PERIODS = listOf("week", "month", "year", "all")

/**
 * Maps a period key to its localized label. Any key other than week, month or year falls into the
 * else branch and gets the "all" label, so a new period key needs its own branch here.
 */
@Composable
private fun periodLabel(period: String): String =
    when (period) {
        "week" -> stringResource(R.string.progress_periods_week)
        "month" -> stringResource(R.string.progress_periods_month)
        "year" -> stringResource(R.string.progress_periods_year)
        else -> stringResource(R.string.progress_periods_all)
    }

/**
 * Shows the period heading and one FilterChip per PERIODS entry, with the chip equal to period
 * shown as selected. A tap only reports the key through onChange, so the caller owns the state and
 * decides what reloads. The heading and the chip column are emitted as siblings, so they take
 * their spacing from the enclosing Page column.
 */
@Composable
private fun PeriodChips(period: String, onChange: (String) -> Unit) {
    Text(stringResource(R.string.progress_period), fontWeight = FontWeight.SemiBold)
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // chunked(2) splits the four periods into two rows of two. With an odd count, the last row
        // would hold a single chip, and weight(1f) would stretch it across the full width.
        PERIODS.chunked(2).forEach { chunkItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each chip gets weight(1f), so both chips in a row share the width equally.
                // maxLines = 1 keeps a long translated label from making one chip taller than its
                // neighbour.
                chunkItems.forEach { p ->
                    FilterChip(
                        selected = period == p,
                        onClick = { onChange(p) },
                        label = { Text(periodLabel(p), maxLines = 1) },
                        modifier = Modifier.weight(1f),
                        horizontalPadding = 8.dp,
                    )
                }
            }
        }
    }
}

/**
 * A full-width tappable row with a label and a trailing chevron, used for the overview's links to
 * the sub-screens. heightIn(min = 48.dp) keeps it at least a standard touch-target tall.
 */
@Composable
private fun NavRow(label: String, onClick: () -> Unit) {
    val t = AppTheme.tokens
    // clip comes before clickable so the ripple stays inside the rounded shape. padding comes
    // last, so the click area covers the whole row and not just the padded content.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(t.surface, RoundedCornerShape(16.dp))
                .border(1.dp, t.line, RoundedCornerShape(16.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the space the chevron leaves, and it ellipsizes when too
        // long, so the chevron always stays visible at the end.
        Text(
            label,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text("›", color = t.muted, fontWeight = FontWeight.SemiBold)
    }
}


/**
 * The shared frame of every screen here: a scrolling column with PageHeader and then the content,
 * spaced 20 dp apart. back is null only on the top-level progress screen, and that null goes to
 * PageHeader as onBack. backLabel defaults to the generic back string, and HistoryDetailScreen
 * overrides it.
 */
@Composable
private fun Page(
    title: String,
    back: (() -> Unit)? = null,
    @StringRes backLabel: Int = R.string.progress_back,
    content: @Composable () -> Unit,
) {
    // The whole page scrolls as one column. Content placed inside must therefore have bounded
    // height; a lazy list nested in a vertically scrolling parent throws at measure time.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, end = 20.dp, top = 28.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        PageHeader(title, onBack = back, backLabel = stringResource(backLabel))
        content()
    }
}

/** Label for a point's ISO date: the year for the "all" period, otherwise a short date. */
@Composable
private fun pointLabel(iso: String, group: String, language: String): String =
    when (group) {
        "all" -> iso.take(4)
        else -> formatShortDate(iso.take(10), language)
    }

// -------- Overview -----------------------------------------------------------
@Composable
fun ProgressScreen(language: String, onNavigate: (String) -> Unit) {
    // Every request on this screen goes through this ApiService instance.
    val api = rememberApi()
    // The state object, not just its value, is kept because ProgressContent needs it to write the
    // chip choice back. The overview opens on the month period.
    val rangeState = remember { mutableStateOf("month") }
    val range by rangeState
    val searchState = remember { mutableStateOf("") }
    val search by searchState

    // Keyed on range, so choosing a period chip changes the key and rememberLoad fetches a new
    // summary. sumRetry reruns the same request.
    val (sumState, sumRetry) = rememberLoad(range) { api.progressSummary(range) }
    // Keyed on the raw search text, so every edit reloads, including whitespace-only ones. Trimmed
    // text that is empty becomes null, so the API receives no filter at all. At most 50 exercises
    // are requested.
    val (exState, exRetry) = rememberLoad(search) {
        api.practicedExercises(search.trim().ifEmpty { null }, limit = 50)
    }

    // The overview passes no back action to Page, being the top of the progress area.
    Page(stringResource(R.string.nav_progress)) {
        ProgressContent(exState, exRetry, onNavigate, rangeState, sumState, sumRetry, language, searchState)
    }
}

/**
 * Emits the overview's children straight into Page's column: the navigation rows, period chips,
 * summary block, practiced-exercise heading, search field and list. It reads and writes the
 * screen's range and search holders, and it is those writes that re-key the two loads in
 * ProgressScreen.
 */
@Composable
private fun ProgressContent(
    exState: Load<ExercisePageOut>,
    exRetry: () -> Unit,
    onNavigate: (String) -> Unit,
    range: MutableState<String>,
    sumState: Load<ProgressSummaryOut>,
    sumRetry: () -> Unit,
    language: String,
    search: MutableState<String>
) {
    // The four sub-screen links are grouped with tighter 8 dp spacing. Each one sends a fixed
    // string route to onNavigate.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        NavRow(stringResource(R.string.progress_history)) { onNavigate("progress/history") }
        NavRow(stringResource(R.string.progress_calendar)) { onNavigate("progress/calendar") }
        NavRow(stringResource(R.string.progress_muscles)) { onNavigate("progress/muscles") }
        NavRow(stringResource(R.string.progress_bodyweight)) { onNavigate("progress/bodyweight") }
    }

    // Writing range.value changes the key of the summary load in ProgressScreen, which refetches
    // for the new period.
    PeriodChips(range.value) { range.value = it }

    // The Box keeps at least 120 dp of height whatever LoadContent shows, so the loading, error
    // and data states take up at least the same space.
    Box(
        modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
    ) {
        LoadContent(sumState, sumRetry) { s ->
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Positional arguments in StatsGrid order: workouts, sets, seconds, a preformatted
                // volume string, timed = false and the volume label. For example, a volume of 1250
                // in kg is passed as the formatted number, a no-break space and the unit.
                StatsGrid(
                    s.workoutCount,
                    s.setCount,
                    s.durationSeconds,
                    formatNumber(s.volume, language) + "\u00a0" + s.unit,
                    false,
                    stringResource(R.string.progress_volume),
                    language,
                )
                Text(
                    text = stringResource(R.string.progress_rules),
                    color = AppTheme.tokens.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
                // With zero workouts, the chart is replaced by the empty message.
                if (s.workoutCount > 0) {
                    // Point labels come from pointLabel with the summary's own period, so the
                    // "all" period shows years and the other periods show short dates. Values are
                    // formatted with the summary's unit.
                    LineChart(
                        stringResource(R.string.progress_volume_chart),
                        s.points.map { ChartPoint(pointLabel(it.date, s.period, language), it.volume) },
                        { value -> formatNumber(value, language) + "\u00a0" + s.unit },
                    )
                } else {
                    Text(
                        text = stringResource(R.string.progress_empty),
                        color = AppTheme.tokens.muted,
                    )
                }
            }
        }
    }

    Text(
        text = stringResource(R.string.progress_practiced),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
    )
    Text(
        text = stringResource(R.string.progress_practiced_hint),
        color = AppTheme.tokens.muted,
        style = MaterialTheme.typography.bodySmall,
    )
    // Filter input is capped at 100 characters; each change reloads the list (rememberLoad is keyed
    // on it).
    OutlinedTextField(
        value = search.value,
        onValueChange = { search.value = it.take(100) },
        label = ComposableSingletonsProgressScreensKt.searchLabel,
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )

    // This list is handled directly instead of through LoadContent. Any state other than Ready or
    // Failed falls into the else branch and draws nothing, so the list area is blank while a
    // search reloads.
    when (exState) {
        // Picking an exercise opens its progress page by id.
        is Load.Ready -> PracticeList(
            items = exState.value.items,
            language = language,
            onPick = { navigateToExercise(onNavigate, it) },
        )
        is Load.Failed -> {
            // The retry link calls exRetry, which reruns the practiced-exercise load with the
            // current search text.
            ErrorText(exState.message)
            LinkButton(stringResource(R.string.common_retry), exRetry)
        }
        else -> {}
    }
}

/** The practiced exercises as cards (name, then the main muscle in muted text). */
@Composable
private fun PracticeList(items: List<ExerciseListOut>, language: String, onPick: (ExerciseListOut) -> Unit) {
    // Each whole card is the tap target and hands its exercise to onPick.
    items.forEach { exercise ->
        Card(
            modifier = Modifier.fillMaxWidth().clickable { onPick(exercise) },
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
            border = BorderStroke(1.dp, AppTheme.tokens.line),
        ) {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                Text(
                    text = exercise.name,
                    fontWeight = FontWeight.SemiBold,
                )
                // mainMuscle may be null; the card then shows only the name.
                exercise.mainMuscle?.let {
                    Text(
                        text = it,
                        color = AppTheme.tokens.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
    // Checked after the loop, which draws nothing for an empty list, so only the empty message
    // appears.
    if (items.isEmpty()) {
        Text(
            text = stringResource(R.string.progress_no_exercises),
            color = AppTheme.tokens.muted,
        )
    }
}

/**
 * The route carries only the numeric exercise id. The name and other fields are not part of it.
 */
private fun navigateToExercise(navigate: (String) -> Unit, exercise: ExerciseListOut) {
    navigate("progress/exercise/${exercise.id}")
}

/**
 * A 2×2 tile grid, with workouts and sets on the first row and time and volume-or-reps on the
 * second. The caller preformats volumeOrReps, so timed only switches that tile's label. For
 * example, ExerciseProgressContent passes a formatted rep count with timed = true, and the tile
 * then reads as reps.
 */
@Composable
private fun StatsGrid(
    workouts: Int, sets: Int, seconds: Int,
    volumeOrReps: String, timed: Boolean,
    volumeLabel: String, language: String,
    /** Live exercise session: show the session-time label instead of
     *  total training time. */
    exerciseContext: Boolean = false,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both counts are localized through formatNumber with the caller's language.
            StatTile(stringResource(R.string.progress_workouts), formatNumber(workouts, language), Modifier.weight(1f))
            StatTile(stringResource(R.string.progress_sets), formatNumber(sets, language), Modifier.weight(1f))
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // exerciseContext defaults to false, so the grid shows the training-time label unless
            // a caller asks for the session-time label.
            val timeLabel = stringResource(
                if (exerciseContext) R.string.progress_session_time else R.string.progress_training_time,
            )
            // formatDuration receives the whole number of seconds from the API.
            StatTile(timeLabel, formatDuration(seconds), Modifier.weight(1f))
            // For a timed exercise, the tile uses the reps label instead of the volume label.
            val volTile = if (timed) stringResource(R.string.workout_reps) else volumeLabel
            // volumeOrReps is shown exactly as given; only the label depends on timed.
            StatTile(volTile, volumeOrReps, Modifier.weight(1f))
        }
    }
}

// The history screen: period chips, then the cards of HistoryPageContent.
@Composable fun HistoryScreen(language: String, onDetail: (Int) -> Unit, onBack: () -> Unit) {
    // The same service is used for the first page here and for the later pages that
    // HistoryPageContent loads.
    val service = rememberApi()
    // The state object is kept so HistoryPageContent gets it, while period below reads and writes
    // the same value.
    val periodState = remember { mutableStateOf("all") }
    // Delegating through periodState means assigning period writes the same state object that
    // HistoryPageContent holds.
    var period by periodState
    // Keyed on period: a chip change starts a new first-page load of up to 30 workouts, and reload
    // repeats the current one.
    val (load, reload) = rememberLoad(period) { service.history(period, limit = 30) }
    // The loaded list and the paging cursor start over when the period or the first page changes.
    val items = remember(period) { mutableStateOf<List<HistoryWorkoutOut>>(emptyList()) }
    // Recreated with each new load. It holds the first page's nextCursor once that load is Ready,
    // and "" (no more pages) otherwise.
    val cursor = remember(load) { mutableStateOf((load as? Load.Ready)?.value?.nextCursor ?: "") }
    // The scope is tied to this screen's composition, so a "more workouts" load started from it is
    // cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    // onBack becomes the header's back action.
    Page(stringResource(R.string.progress_history), onBack) {
        // Changing period resets items right away through remember(period), and cursor is reset
        // when the new load object arrives.
        PeriodChips(period) { period = it }
        // LoadContent hands over only the first page. Later pages live in items, which keeps them
        // out of the reload path.
        LoadContent(load, reload) { first ->
            HistoryPageContent(items, scope, service, cursor, onDetail, language, periodState, first)
        }
    }
}

/**
 * The history cards: the first page, then the pages added by "more workouts" in the order they
 * came. The button shows while the cursor is not "" (the end).
 */
@Composable
private fun HistoryPageContent(
    items: MutableState<List<HistoryWorkoutOut>>,
    scope: CoroutineScope,
    service: ApiService,
    cursor: MutableState<String>,
    onOpen: (Int) -> Unit,
    language: String,
    periodState: MutableState<String>,
    first: HistoryPageOut,
) {
    // The first page always comes first and the later pages follow in arrival order. For example,
    // a 30-item first page plus one 30-item further page gives 60 cards. Because items resets on a
    // period change, pages from another period are not mixed in.
    val allItems = first.items + items.value
    // The empty message appears only when both the first page and the added pages are empty.
    if (allItems.isEmpty()) Text(stringResource(R.string.progress_empty_history), color = AppTheme.tokens.muted)
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Cards are drawn in a plain Column inside Page's scroll, so every loaded card is composed
        // at once.
        allItems.forEach { workout ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { onOpen(workout.id) }),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
                border = BorderStroke(1.dp, AppTheme.tokens.line),
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(workout.planName ?: stringResource(R.string.workout_free_workout), fontWeight = FontWeight.Bold)
                    Text(formatShortDate(workout.startedAt.take(10), language), color = AppTheme.tokens.muted, style = MaterialTheme.typography.bodySmall)
                    Text(
                        "${formatDuration(workout.durationSeconds)} · ${pluralStringResource(R.plurals.home_set_count, workout.setCount, workout.setCount)} · ${formatNumber(workout.volume, language)}\u00a0${workout.unit}",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
        // cursor starts as the first page's nextCursor, or "" when there is none, so the button
        // shows only while the server reports more pages.
        if (cursor.value.isNotEmpty()) {
            // The click runs in the screen's scope and hands loadHistoryPage the cursor value read
            // at click time, along with the period, items and cursor holders.
            OutlinedButton(
                onClick = { scope.launch { loadHistoryPage(service, cursor.value, periodState, items, cursor) } },
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                content = ComposableSingletonsProgressScreensKt.moreWorkoutsButtonContent,
            )
        }
    }
}

// History detail screen: loads one workout and lays out its summary and exercise cards.
@Composable
fun HistoryDetailScreen(
    sessionId: Int,
    language: String,
    unit: String?,
    onOpenProgress: (Int) -> Unit,
    onBack: () -> Unit,
) {
    // The API instance both keys the remembered fetch below and performs it.
    val api = rememberApi()
    // Keyed on api and sessionId so the suspend lambda stays the same object across recompositions
    // and is rebuilt only when either changes.
    val fetch = remember(api, sessionId) { suspend { api.workoutSummary(sessionId) } }
    // Keyed on sessionId, so opening another workout reloads. Passing the remembered fetch gives
    // rememberLoad a stable loader for each session.
    val (load, reload) = rememberLoad(sessionId, fetch)
    // The back button uses the history-specific label instead of the default one.
    Page(stringResource(R.string.progress_history), onBack, R.string.progress_back_history) {
        // detail carries the workout header and its exercises, each paired with its sets.
        LoadContent(load, reload) { detail ->
            Text(
                detail.workout.planName ?: stringResource(R.string.workout_free_workout),
                style = MaterialTheme.typography.titleLarge,
            )
            // take(10) keeps only the date part of the ISO start timestamp before it is formatted.
            Text(formatShortDate(detail.workout.startedAt.take(10), language), color = AppTheme.tokens.muted)
            // Three equal-width tiles share the row through weight(1f).
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                StatTile(stringResource(R.string.workout_recap_duration), formatDuration(detail.workout.durationSeconds), Modifier.weight(1f))
                StatTile(stringResource(R.string.workout_recap_sets), detail.workout.setCount.toString(), Modifier.weight(1f))
                // The no-break space keeps the number and its unit on one line. Volume stays in
                // the workout's own unit, not the account unit, which the note below tells the user.
                StatTile(stringResource(R.string.workout_recap_volume), formatNumber(detail.workout.volume, language) + "\u00a0" + detail.workout.unit, Modifier.weight(1f))
            }
            // This note sits under the tiles because they show volume in the workout's unit.
            Text(stringResource(R.string.progress_original_units), color = AppTheme.tokens.muted, style = MaterialTheme.typography.bodySmall)
            // Each entry is destructured into its exercise and its list of sets, which are shown
            // in the order given.
            detail.exercises.forEach { (exercise, sets) ->
                val isDuration = exercise.unitType == "duration"
                // The card only frames the content; the rows and the button come from
                // HistoryDetailExerciseCard.
                Card(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
                    border = BorderStroke(1.dp, AppTheme.tokens.line),
                ) {
                    // The account unit is passed down, unlike the summary tiles, which use the
                    // workout's unit.
                    HistoryDetailExerciseCard(exercise, sets, onOpenProgress, isDuration, language, unit)
                }
            }
        }
    }
}

/**
 * Declared on ColumnScope, so it can only be called inside a column-like scope such as the Card
 * content above. It lists every set of one exercise and ends with a link to that exercise's
 * progress screen.
 */
@Composable
private fun ColumnScope.HistoryDetailExerciseCard(
    exercise: ExerciseOut,
    sets: List<SetOut>,
    onOpenProgress: (Int) -> Unit,
    isDuration: Boolean,
    locale: String,
    defaultUnit: String?,
) {
    // Only working sets are numbered; warm-up sets get their own label.
    var setNumber = 0
    // The padded inner column spaces the set rows 6 dp apart.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(exercise.name, fontWeight = FontWeight.Bold)
        // Sets are shown in list order, and setNumber advances only on working sets. For example,
        // warm-up, working, working shows the warm-up label, then set 1 and set 2.
        for (set in sets) {
            val label =
                if (set.isWarmup) stringResource(R.string.workout_warmup_short)
                else stringResource(R.string.progress_set_number, (++setNumber).toString())
            // Duration exercises show reps and duration, with a missing duration shown as 0.
            // Weighted exercises show reps, the load (a missing load is 0.0) and the unit, taken
            // from the set's own unit or, failing that, the account unit.
            val detail =
                if (isDuration)
                    stringResource(
                        R.string.workout_duration_summary,
                        set.repCount.toString(),
                        formatDuration(set.durationSeconds ?: 0),
                    )
                else
                    stringResource(
                        R.string.workout_set_summary,
                        set.repCount.toString(),
                        formatNumber(set.load ?: 0.0, locale),
                        weightUnitLabel(set.unit ?: defaultUnit),
                    )
            // listOfNotNull drops every absent RPE, RIR and rest value, and takeIf drops a blank
            // note, so only tags that exist are shown.
            val tags =
                listOfNotNull(
                    set.rpe?.let { stringResource(R.string.workout_rpe_short, it.toString()) },
                    set.rir?.let { stringResource(R.string.progress_rir, it.toString()) },
                    set.rest?.let { stringResource(R.string.progress_rest_time, formatDuration(it)) },
                    set.note.takeIf { it.isNotBlank() },
                )
            // Each row reads as the label, two spaces, then the detail. When tags exist, "  ·  "
            // follows, then the tags joined with " · ".
            Text(
                buildString {
                    append(label)
                    append("  ")
                    append(detail)
                    if (tags.isNotEmpty()) append("  ·  ").append(tags.joinToString(" · "))
                }
            )
        }
        // The link sends the exercise id to onOpenProgress.
        TextButton(onClick = { onOpenProgress(exercise.id) }, content = ComposableSingletonsProgressScreensKt.viewExerciseButtonContent)
    }
}

@Composable
fun ExerciseProgressScreen(exerciseId: Int, language: String, onBack: () -> Unit) {
    // Used once per key change to fetch the exercise's progress for the chosen period.
    val api = rememberApi()
    // The period is local to this screen and starts at month.
    var period by remember { mutableStateOf("month") }
    // The key is a Pair, so a change of either period or exercise id triggers a new load.
    val (data, reload) =
        rememberLoad(period to exerciseId) { api.exerciseProgress(exerciseId, period) }
    // The chosen metric outlives period changes; ExerciseProgressContent falls back to the first
    // offered metric when this one is not offered.
    val metricState = remember { mutableStateOf<String?>(null) }
    // The title is fixed; the exercise name appears inside the content once it has loaded.
    Page(stringResource(R.string.progress_exercise_title), onBack) {
        PeriodChips(period) { period = it }
        // metricState lives outside LoadContent, so the chosen metric survives a period change and
        // its reload.
        LoadContent(data, reload) { progress ->
            ExerciseProgressContent(progress, language, metricState)
        }
    }
}

// Body of the exercise progress view: title, stats, records, metric chips and trend chart.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ExerciseProgressContent(
    progress: ExerciseProgressOut,
    locale: String,
    metricState: MutableState<String?>,
) {
    // The exercise counts as timed only when its unitType is exactly "duration"; every other type
    // uses the weight metrics.
    val timed = progress.exercise.unitType == "duration"
    // Offered metrics depend on whether the exercise is timed; a selection not offered falls back to the first.
    val metrics = if (timed) {
        listOf("duration_seconds", "set_count", "rep_count")
    } else {
        listOf("estimated_1rm", "volume", "set_count", "rep_count")
    }
    // For example, if "volume" was picked and the loaded exercise is timed, "volume" is not
    // offered, so "duration_seconds" is shown. metricState keeps "volume" unchanged.
    val selected = metricState.value?.takeIf { it in metrics } ?: metrics.first()
    Text(progress.exercise.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    // Timed exercises show the localized rep count in the last tile, and the others show volume
    // with a no-break space and the unit.
    StatsGrid(
        workouts = progress.workoutCount, sets = progress.setCount,
        seconds = progress.durationSeconds,
        volumeOrReps = if (timed) formatNumber(progress.repCount, locale)
        else "${formatNumber(progress.volume, locale)}\u00a0${progress.unit}",
        timed = timed, volumeLabel = stringResource(R.string.progress_volume), language = locale,
    )
    Text(
        text = stringResource(R.string.progress_rules),
        style = MaterialTheme.typography.bodySmall,
        color = AppTheme.tokens.muted,
    )
    // The estimated-one-rep-max note is shown only for weighted exercises, the only ones offered
    // the estimated_1rm metric and record.
    if (!timed) {
        Text(
            stringResource(R.string.progress_epley),
            style = MaterialTheme.typography.bodySmall,
            color = AppTheme.tokens.muted,
        )
    }
    Text(
        stringResource(R.string.progress_record_title),
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold,
    )
    // Pairs each record key with its record, which may be null. Timed exercises get two rows and
    // weighted exercises get four.
    val recordRows = if (timed) {
        listOf(
            "duration_seconds" to progress.records.durationSeconds,
            "max_reps" to progress.records.maxReps,
        )
    } else {
        listOf(
            "estimated_1rm" to progress.records.estimated1rm,
            "max_load" to progress.records.maxLoad,
            "max_reps" to progress.records.maxReps,
            "set_volume" to progress.records.setVolume,
        )
    }
    for ((type, record) in recordRows) {
        // Every key except duration_seconds has its own branch; duration_seconds falls into the
        // else branch.
        val name = stringResource(
            when (type) {
                "estimated_1rm" -> R.string.progress_records_estimated_1rm
                "max_load" -> R.string.progress_records_max_load
                "max_reps" -> R.string.progress_records_max_reps
                "set_volume" -> R.string.progress_records_set_volume
                else -> R.string.progress_records_duration_seconds
            },
        )
        // SpaceBetween keeps the record name on the left and its value on the right.
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(name)
            // A missing record is shown as such rather than as zero.
            Text(
                text = record?.let { formatRecord(type, it.value, progress.unit, locale) }
                    ?: stringResource(R.string.progress_no_record),
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    Text(stringResource(R.string.progress_metric), fontWeight = FontWeight.SemiBold)
    // FlowRow wraps the chips onto new lines when they do not fit. This API needs the
    // ExperimentalLayoutApi opt-in declared on the function.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A tap writes metricState, and the next recomposition recomputes selected and the chart
        // from it.
        for (metric in metrics) {
            FilterChip(
                selected = selected == metric,
                onClick = { metricState.value = metric },
                label = { Text(metricTitle(metric)) },
            )
        }
    }
    // Only volume and estimated one-rep-max values get the unit, with a leading space. Counts and
    // durations get no suffix.
    val unit = if (selected == "volume" || selected == "estimated_1rm") " ${progress.unit}" else ""
    // The extractor is rebuilt only when selected changes. For duration, a point with no sets or
    // zero seconds yields null instead of 0.
    val valueOf = remember(selected) {
        { p: ProgressPointOut ->
            when (selected) {
                "volume" -> p.volume
                "estimated_1rm" -> p.estimated1rm
                "rep_count" -> p.repCount.toDouble()
                "set_count" -> p.setCount.toDouble()
                else -> if (p.setCount == 0 || p.durationSeconds == 0) null
                else p.durationSeconds.toDouble()
            }
        }
    }
    // The chart title names the selected metric. Duration values are truncated to whole seconds
    // before formatting, so 90.7 becomes 90; other values are the number plus the unit suffix.
    LineChart(
        title = stringResource(R.string.progress_trend, metricTitle(selected)),
        points = progress.points.map { p -> ChartPoint(pointLabel(p.date, progress.period, locale), valueOf(p)) },
        format = { v: Double ->
            if (selected == "duration_seconds") formatDuration(v.toInt())
            else formatNumber(v, locale) + unit
        },
    )
}

/**
 * Chart and chip title for a metric key. volume uses the volume-chart string, and duration_seconds
 * and any unknown key fall into the else branch.
 */
@Composable
private fun metricTitle(metric: String): String = stringResource(
    when (metric) {
        "volume" -> R.string.progress_volume_chart
        "set_count" -> R.string.progress_sets
        "rep_count" -> R.string.workout_reps
        "estimated_1rm" -> R.string.progress_records_estimated_1rm
        else -> R.string.progress_records_duration_seconds
    },
)

@Composable
fun CalendarScreen(language: String, onBack: () -> Unit) {
    // The API instance is also the key of the remembered loader below.
    val api = rememberApi()
    // Starts on the current month and keeps the selection across recompositions;
    // CalendarScreenContent receives this state.
    val month = remember { mutableStateOf(YearMonth.now()) }
    // The loader is remembered per API instance and reads the selected month each time it runs.
    val (data, reload) = rememberLoad(key = month.value, loader = remember(api) {
        // YearMonth.toString() gives the ISO year-month form, which is sent as the month
        // parameter.
        suspend { api.calendar(month.value.toString()) }
    })
    // CalendarScreenContent gets the month holder itself, so its buttons can move the month and
    // start a reload.
    Page(stringResource(R.string.progress_calendar), onBack) {
        CalendarScreenContent(month, data, reload, language)
    }
}

// Body of the calendar screen: a month header with previous and next buttons,
// the weekday row, the grid of days and the streak tiles.
@Composable
private fun CalendarScreenContent(monthState: MutableState<YearMonth>, load: Load<CalendarOut>, onRetry: () -> Unit, languageTag: String) {
    // Turns the language tag into a Locale, used only for the month name in the header.
    val locale = Locale.forLanguageTag(languageTag)
    // Read once per composition; the grid, the header and the next-button check all use this
    // value.
    val month = monthState.value

    // The header row keeps the previous button, the month title and the next button spread across
    // the width.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // The label is read here because semantics blocks cannot call stringResource; the button's
        // icon-only content needs it as its description.
        val previous = stringResource(R.string.progress_calendar_previous)
        // Going back has no lower bound. The new month changes the load key in CalendarScreen,
        // which fetches that month.
        OutlinedButton(onClick = { setCalendarMonth(monthState, monthState.value.minusMonths(1)) }, Modifier.semantics { contentDescription = previous }, content = ComposableSingletonsProgressScreensKt.previousMonthButtonContent)
        // Full month name in the chosen locale, with its first letter uppercased because some
        // locales give it in lowercase, then the year.
        Text(
            "${month.month.getDisplayName(TextStyle.FULL, locale).replaceFirstChar { it.uppercase() }} ${month.year}",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        val next = stringResource(R.string.progress_calendar_next)
        // Enabled only while the shown month is before the current month, so the calendar cannot
        // move into future months.
        OutlinedButton(onClick = { setCalendarMonth(monthState, monthState.value.plusMonths(1)) }, Modifier.semantics { contentDescription = next }, enabled = month < YearMonth.now(), content = ComposableSingletonsProgressScreensKt.nextMonthButtonContent)
    }

    LoadContent(load, onRetry) { data ->
        val dayCounts = data.days.associate { it.date to it.workoutCount }
        val firstDow = month.atDay(1).dayOfWeek.value - 1 // 0=Mon
        // The weekday header runs from 1 to 7 starting on Monday, matching the Monday-based
        // firstDow offset.
        Row(Modifier.fillMaxWidth()) {
            for (dow in 1..7) {
                Text(weekdayShort(dow, languageTag), modifier = Modifier.weight(1f), color = AppTheme.tokens.muted, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall)
            }
        }
        // Leading blank cells plus the days of the month.
        val cells = firstDow + month.lengthOfMonth()
        // Rounds up to whole weeks. For example, a 31-day month whose first day is a Wednesday has
        // firstDow 2, so 33 cells become (33 + 6) / 7 = 5 rows.
        val weeks = (cells + 6) / 7
        for (week in 0 until weeks) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (col in 0 until 7) {
                    // Day of month for this cell; outside 1..lengthOfMonth the cell stays empty
                    val day = week * 7 + col - firstDow + 1
                    // aspectRatio(1f) makes each of the seven equal-width cells square.
                    Box(Modifier.weight(1f).aspectRatio(1f).padding(2.dp), contentAlignment = Alignment.Center) {
                        if (day in 1..month.lengthOfMonth()) {
                            // The lookup key is the ISO date string of the cell's day, so it has
                            // to match the date strings in data.days exactly. Days with no entry
                            // count as 0.
                            val count = dayCounts[month.atDay(day).toString()] ?: 0
                            // A trained day is announced with its date; the colour alone says nothing to a screen reader.
                            val trained = if (count > 0) stringResource(R.string.progress_calendar_day, formatShortDate(month.atDay(day).toString(), languageTag)) else null
                            // Trained days are drawn as an accent circle and all other days as a
                            // neutral circle; only trained days get a content description.
                            Box(
                                Modifier.fillMaxSize()
                                    .background(if (count > 0) AppTheme.tokens.accent else AppTheme.tokens.surface2, CircleShape)
                                    .then(if (trained != null) Modifier.semantics { contentDescription = trained } else Modifier),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    day.toString(),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = if (count > 0) AppTheme.tokens.accentFg else AppTheme.tokens.muted,
                                    fontWeight = if (count > 0) FontWeight.Bold else FontWeight.Normal,
                                )
                            }
                        }
                    }
                }
            }
        }
        // The empty message appears below the still-drawn grid, not in place of it.
        if (data.days.isEmpty()) Text(stringResource(R.string.progress_calendar_empty), color = AppTheme.tokens.muted)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // pluralStringResource picks the plural form from the streak count and puts the same
            // count into the text.
            StatTile(
                stringResource(R.string.progress_streak_current),
                pluralStringResource(R.plurals.progress_weeks_count, data.currentStreakWeeks, data.currentStreakWeeks.toString()),
                Modifier.weight(1f),
            )
            StatTile(
                stringResource(R.string.progress_streak_best),
                pluralStringResource(R.plurals.progress_weeks_count, data.bestStreakWeeks, data.bestStreakWeeks.toString()),
                Modifier.weight(1f),
            )
        }
    }
}

@Composable
fun MusclesScreen(language: String, onBack: () -> Unit) {
    // Starts at 8 weeks, one of the three chip values, so a chip is selected from the start.
    val api = rememberApi(); val weeks = remember { mutableStateOf(8) }
    // null means no muscle has been picked, and the content then falls back to the first muscle.
    val selectedMuscle = remember { mutableStateOf<Int?>(null) }

    // Reloads whenever the selected number of weeks changes
    val (load, reload) = rememberLoad(weeks.value) { api.muscles(weeks.value) }
    // The content gets both holders so its chips and cards can write them back.
    Page(stringResource(R.string.progress_muscles), onBack) {
        // The content gets the state holders, so setting weeks there triggers the reload above.
        MusclesScreenContent(load, reload, weeks, selectedMuscle, language)
    }
}

// Week filter chips, one card per muscle and the weekly chart of the selected muscle.
@Composable
private fun MusclesScreenContent(
    load: Load<MusclesOut>,
    onRetry: () -> Unit,
    selectedWeeks: MutableState<Int>,
    selectedMuscleId: MutableState<Int?>,
    locale: String,
) {
    // Heading for the week-count chips just below it.
    Text(stringResource(R.string.progress_muscles_weeks), fontWeight = FontWeight.SemiBold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // The three week spans offered. A tap writes selectedWeeks, which is the load key in
        // MusclesScreen.
        listOf(4, 8, 12).forEach { w ->
            FilterChip(
                selected = selectedWeeks.value == w,
                onClick = { selectedWeeks.value = w },
                label = { Text(pluralStringResource(R.plurals.progress_weeks_count, w, w.toString())) },
            )
        }
    }
    LoadContent(load, onRetry) { data: MusclesOut ->
        if (data.muscles.isEmpty()) {
            Text(stringResource(R.string.progress_muscles_empty), color = AppTheme.tokens.muted)
        }
        // If the stored id is not in the current list, for example after the week span changed,
        // the first muscle is highlighted instead. The stored id itself is left unchanged.
        // selected is null only when the list is empty.
        val selected = data.muscles.firstOrNull { it.id == selectedMuscleId.value } ?: data.muscles.firstOrNull()
        data.muscles.forEach { m ->
            val isSel = selected != null && m.id == selected.id
            // The whole card selects its muscle, and the selected card gets the soft accent
            // colour.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { selectedMuscleId.value = m.id },
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isSel) AppTheme.tokens.accentSoft else AppTheme.tokens.surface,
                ),
            ) {
                // The name takes the free width through weight(1f), and the totals sit at the end.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .heightIn(min = 32.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(m.name, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    Text(
                        buildString {
                            // The volume part and its separator appear only when the volume is
                            // positive; otherwise only the set count is shown.
                            if (m.totalVolume > 0.0) append("${formatNumber(m.totalVolume, locale)}\u00A0${data.unit} · ")
                            // The plural form is chosen from totalSets truncated to Int, while the
                            // shown number is formatted from the full value.
                            append(pluralStringResource(R.plurals.progress_sets_count, m.totalSets.toInt(), formatNumber(m.totalSets, locale)))
                        },
                        color = AppTheme.tokens.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        // The rules note is shown only when there is at least one muscle to explain.
        if (data.muscles.isNotEmpty()) {
            Text(
                stringResource(R.string.progress_muscles_rules),
                color = AppTheme.tokens.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Draws the weekly chart of the highlighted muscle, which is the first muscle when nothing
        // valid is picked.
        if (selected != null) {
            // Volume if the muscle has any, otherwise the number of sets.
            val useVolume = selected.totalVolume > 0.0
            LineChart(
                title = stringResource(R.string.progress_muscles_chart, selected.name),
                points = selected.weeks.map {
                    // Each week's date is formatted as a short date for the label.
                    ChartPoint(formatShortDate(it.date, locale), if (useVolume) it.volume else it.setCount)
                },
                format = { v ->
                    if (useVolume) "${formatNumber(v, locale)}\u00A0${data.unit}" else "${formatNumber(v, locale)} ×"
                },
            )
        }
    }
}

@Composable
fun BodyweightScreen(language: String, onBack: () -> Unit) {
    // The service is passed down to BodyweightDetails for saving and deleting entries.
    val service = rememberApi()
    // The bodyweight history opens on the year period.
    var period by remember { mutableStateOf("year") }
    // Keyed on period, so a chip change refetches. reload is also handed down as the callback
    // after a save or delete.
    val (load, reload) = rememberLoad(period) { service.bodyweight(period) }
    // The typed weight is held here, outside LoadContent, so a reload does not lose it.
    val weight = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // The Android context is passed down with the save call.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    Page(stringResource(R.string.progress_bodyweight), onBack) {
        PeriodChips(period) { period = it }
        // reload is passed as onChanged, so a change to the entries refetches the list for the
        // current period.
        LoadContent(load, reload) { history ->
            BodyweightDetails(service, history, language, scope, context, weight, error, reload)
        }
    }
}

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
    // Delegates to the screen's holder, so edits here outlive a reload.
    var input by inputState
    val error by errorState

    // With no entries, only the empty message is shown before the add form; the stats, chart and
    // list are skipped.
    if (data.entries.isEmpty()) {
        Text(stringResource(R.string.progress_bodyweight_empty), color = AppTheme.tokens.muted)
    } else {
        // The last entry is taken as the latest, so the list is read as oldest first.
        val latest = data.entries.last()
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatTile(
                stringResource(R.string.progress_bodyweight_latest),
                "${formatNumber(latest.weight, locale)}\u00a0${data.unit}",
                Modifier.weight(1f),
            )
            // Latest minus the earliest entry in the period. For example, 80.0 down to 78.5 gives
            // -1.5, with the minus sign from the number itself. Only positive changes get an
            // explicit "+", and zero shows no sign.
            val change = latest.weight - data.entries.first().weight
            StatTile(
                stringResource(R.string.progress_bodyweight_change),
                "${if (change > 0) "+" else ""}${formatNumber(change, locale)}\u00a0${data.unit}",
                Modifier.weight(1f),
            )
        }
        // One chart point per entry, labelled with its short date.
        LineChart(
            title = stringResource(R.string.progress_bodyweight_chart),
            points = data.entries.map { ChartPoint(formatShortDate(it.date, locale), it.weight) },
            format = { "${formatNumber(it, locale)}\u00a0${data.unit}" },
        )
        Text(
            stringResource(R.string.progress_bodyweight_list),
            style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold,
        )
        // The list is reversed so the newest entry appears first, unlike the chart.
        data.entries.reversed().forEach { entry ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(formatShortDate(entry.date, locale), modifier = Modifier.weight(1f))
                // Each row shows its entry's own unit, while the stat tiles and chart use
                // data.unit.
                Text("${formatNumber(entry.weight, locale)}\u00a0${entry.unit}", fontWeight = FontWeight.SemiBold)
                // Deleting runs in the screen's scope and receives onChanged, which reloads the
                // history.
                TextButton(
                    onClick = { scope.launch { deleteBodyweightAndReload(api, entry, onChanged) } },
                    content = ComposableSingletonsProgressScreensKt.removeBodyweightButtonContent,
                )
            }
        }
    }

    Text(
        stringResource(R.string.progress_bodyweight_add),
        style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold,
    )
    // The decimal keyboard is only a hint; the save path still parses the text itself.
    OutlinedTextField(
        value = input,
        onValueChange = { input = it },
        label = { Text("${stringResource(R.string.account_bodyweight)} (${data.unit})") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    // A save failure message stays under the field until it is replaced or cleared.
    error?.let { ErrorText(it) }
    // A comma is read as a decimal point, so "72,5" and "72.5" both parse to 72.5. The same check
    // enables the button and guards the click.
    PrimaryButton(
        text = stringResource(R.string.progress_bodyweight_save),
        onClick = {
            val value = input.replace(',', '.').toDoubleOrNull()
                ?: return@PrimaryButton  // Save stays disabled until this parses
            // Input and error are cleared only on success, so a failed save keeps the typed value
            // for another try, with the failure's user message.
            scope.launch { recordBodyweightAndReset(api, value, onChanged, context, inputState, errorState) }
        },
        enabled = input.replace(',', '.').toDoubleOrNull() != null,
    )
}

// Writes a new month into the calendar's remembered state.
private fun setCalendarMonth(state: MutableState<YearMonth>, value: YearMonth) { state.value = value }
