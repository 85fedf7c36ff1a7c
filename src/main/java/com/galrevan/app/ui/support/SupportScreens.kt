/*
 * Three Compose screens for support tickets: a list that switches between the user's own tickets
 * and community tickets, a detail view for one ticket, and a form for filing a new one. Each
 * screen builds its view model through `viewModel` with a factory that passes the `Application`,
 * collects the view model's state flows, and sends user actions back to it (`show`, `reload`,
 * `more`, `vote`, `load`, `send`). What each screen draws depends only on that state and on local
 * form fields. The list and the detail share the label helpers, `Badge` and `VoteButtons`, and
 * both show voting only for public tickets of type "feature". Navigation stays with the caller
 * through the `onOpen`, `onNew`, `onDone` and `onBack` callbacks.
 */
package com.galrevan.app.ui.support

import android.app.Application
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.galrevan.app.R
import com.galrevan.app.ui.formatShortDate
import com.galrevan.app.ui.components.AddAction
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.components.LinkButton
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.network.dto.TicketOut

/**
 * Any type other than "bug" or "question" falls through to the feature label, so an unexpected
 * type string is shown as a feature request.
 */
@Composable
private fun typeLabel(type: String): String =
    when (type) {
        "bug" -> stringResource(R.string.support_types_bug)
        "question" -> stringResource(R.string.support_types_question)
        else -> stringResource(R.string.support_types_feature)
    }

/**
 * Only "open" and "in_progress" are matched; every other state, including an unknown one, is shown
 * as closed.
 */
@Composable
private fun stateLabel(state: String): String =
    when (state) {
        "open" -> stringResource(R.string.support_states_open)
        "in_progress" -> stringResource(R.string.support_states_in_progress)
        else -> stringResource(R.string.support_states_closed)
    }

/**
 * Pill-shaped label. `RoundedCornerShape(50)` is a percentage, so the ends are fully rounded.
 * `highlight` swaps the fill and text to the accent colours.
 */
@Composable
private fun Badge(text: String, highlight: Boolean = false) {
    Surface(
        shape = RoundedCornerShape(50),
        color = if (highlight) AppTheme.tokens.accentSoft else AppTheme.tokens.surface,
        border = BorderStroke(1.dp, AppTheme.tokens.line),
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
            color = if (highlight) AppTheme.tokens.accentText else AppTheme.tokens.fg,
        )
    }
}

/** Up/down vote buttons; disabled when the ticket does not allow voting. */
@Composable
private fun VoteButtons(ticket: TicketOut, onVote: (String) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each pair holds the key passed to `onVote` and the visible label. For example, `upVotes`
        // = 3 and `downVotes` = 1 give "+ 3" and "− 1". The down label uses a minus sign, not a
        // hyphen.
        listOf("up" to "+ ${ticket.upVotes}", "down" to "− ${ticket.downVotes}").forEach { (key, label) ->
            val selected = ticket.myVote == key
            // The button only reports its key. Any change to counts or to `myVote` must come back
            // through a new `TicketOut` in state before this row redraws.
            OutlinedButton(
                onClick = { onVote(key) },
                enabled = ticket.canVote,
                modifier = Modifier.heightIn(min = 48.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (selected) AppTheme.tokens.accentSoft else AppTheme.tokens.surface,
                    contentColor = if (selected) AppTheme.tokens.accentText else AppTheme.tokens.fg,
                ),
                border = BorderStroke(1.dp, if (selected) AppTheme.tokens.accent else AppTheme.tokens.line),
            ) { Text(label, fontWeight = FontWeight.Bold) }
        }
    }
}

/**
 * Ticket list with a mine/community toggle, paging, and inline voting on public feature tickets.
 * Tapping a card calls `onOpen` with the ticket id.
 */
@Composable
fun SupportScreen(language: String, onNew: () -> Unit, onOpen: (Int) -> Unit, onBack: () -> Unit) {
    // The view model constructor takes an `Application`, so the context is cast. The application
    // context also outlives the activity.
    val app = LocalContext.current.applicationContext as Application
    // No key is passed, so one `SupportViewModel` per owner is reused across recompositions. The
    // factory runs only when no instance exists yet.
    val vm: SupportViewModel = viewModel(
        factory = viewModelFactory { initializer { SupportViewModel(app) } },
    )
    val state by vm.ui.collectAsState()
    // Reload the list on every resume.
    LifecycleResumeEffect(Unit) {
        vm.reload()
        // `LifecycleResumeEffect` requires its block to end with `onPauseOrDispose`. There is
        // nothing to undo on pause, so it is empty.
        onPauseOrDispose { }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 20.dp, top = 28.dp, end = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PageHeader(
            title = stringResource(R.string.support_title),
            onBack = onBack,
            backLabel = stringResource(R.string.support_back),
            action = { AddAction(stringResource(R.string.support_new), onNew) },
        )
        Text(stringResource(R.string.support_intro), color = AppTheme.tokens.muted)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The two chips are mutually exclusive views of the same flag: `false` shows the
            // user's own tickets and `true` shows community tickets, both set through `vm.show`.
            FilterChip(selected = !state.community, onClick = { vm.show(false) }) {
                Text(stringResource(R.string.support_mine), maxLines = 1)
            }
            FilterChip(selected = state.community, onClick = { vm.show(true) }) {
                Text(stringResource(R.string.support_community), maxLines = 1)
            }
        }
        if (state.community) {
            Text(
                stringResource(R.string.support_community_hint),
                color = AppTheme.tokens.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Load errors arrive as a message string, while vote failures are only a flag with a fixed
        // text, so both can appear at once.
        state.error?.let { ErrorText(it) }
        if (state.voteError) {
            ErrorText(stringResource(R.string.support_vote_error))
        }

        // `weight(1f)` gives the list the height left below the header and messages, so only the
        // list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The empty message needs all three conditions, so it does not flash during the first
            // load or appear next to an error.
            if (!state.loading && state.error == null && state.items.isEmpty()) {
                item {
                    Text(
                        stringResource(
                            if (state.community) R.string.support_empty_community
                            else R.string.support_empty_mine,
                        ),
                        color = AppTheme.tokens.muted,
                    )
                }
            }
            // Keying by id keeps item identity across reloads and pages. The view model appends
            // each page once, so ids stay unique (a duplicate key makes LazyColumn throw).
            items(state.items, key = { it.id }) { ticket ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { onOpen(ticket.id) },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
                    border = BorderStroke(1.dp, AppTheme.tokens.line),
                ) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            Badge(typeLabel(ticket.type))
                            Badge(stateLabel(ticket.state))
                        }
                        Text(ticket.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        if (ticket.description.isNotBlank()) {
                            Text(ticket.description, color = AppTheme.tokens.muted, maxLines = 3)
                        }
                        // `take(10)` keeps only the first ten characters, the date part of an
                        // ISO-8601 timestamp such as YYYY-MM-DDThh:mm:ss. A shorter string is
                        // passed through whole.
                        Text(
                            stringResource(R.string.support_posted_on, formatShortDate(ticket.createdAt.take(10), language)),
                            color = AppTheme.tokens.muted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // Votes apply only to public feature tickets. Own tickets still show the
                        // buttons, and `canVote` decides whether they are enabled, with a note
                        // underneath.
                        if (ticket.isPublic && ticket.type == "feature") {
                            // The lambda captures this card's ticket, so `vm.vote` gets both the
                            // ticket and the chosen key.
                            VoteButtons(ticket) { vm.vote(ticket, it) }
                            if (ticket.isMine) {
                                Text(
                                    stringResource(R.string.support_own_ticket_votes),
                                    color = AppTheme.tokens.muted,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                }
            }
            // A non-null `nextOffset` means another page exists. `vm.more` loads it, and the
            // button disappears once the view model clears the offset.
            if (state.nextOffset != null) {
                item {
                    OutlinedButton(
                        onClick = vm::more,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    ) { Text(stringResource(R.string.support_more)) }
                }
            }
        }
    }
}

/**
 * Detail view of a single ticket, with its developer response and voting. The content scrolls as
 * one column.
 */
@Composable
fun TicketScreen(ticketId: Int, language: String, onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    // The key gives each ticket id its own view model. Without it, every ticket opened from the
    // same owner would get back the first `TicketViewModel` and its ticket id.
    val vm: TicketViewModel = viewModel(
        key = "ticket-$ticketId",
        factory = viewModelFactory { initializer { TicketViewModel(app, ticketId) } },
    )
    val state by vm.ui.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PageHeader(title = stringResource(R.string.support_title), onBack = onBack, backLabel = stringResource(R.string.support_back))

        // An error and a previously loaded ticket can be shown together. Retry calls `vm.load`
        // again.
        state.error?.let {
            ErrorText(it)
            LinkButton(stringResource(R.string.common_retry), vm::load)
        }

        // Nothing below the header is drawn while `ticket` is null, for example before the first
        // load completes.
        state.ticket?.let { ticket ->
            // Meta chips: type, state, visibility,
            // and the "yours" marker on own public tickets.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                Badge(typeLabel(ticket.type))
                Badge(stateLabel(ticket.state))
                Badge(stringResource(if (ticket.isPublic) R.string.support_public else R.string.support_private))
                if (ticket.isMine && ticket.isPublic) Badge(stringResource(R.string.support_yours), highlight = true)
            }
            Text(ticket.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(ticket.description)
            Text(
                stringResource(R.string.support_posted_on, formatShortDate(ticket.createdAt.take(10), language)),
                color = AppTheme.tokens.muted,
                style = MaterialTheme.typography.bodySmall,
            )

            // The response card is left out entirely when the response is blank or only
            // whitespace.
            if (ticket.devResponse.isNotBlank()) {
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.accentSoft),
                ) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(
                            stringResource(R.string.support_dev_response),
                            color = AppTheme.tokens.accentText,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(ticket.devResponse)
                    }
                }
            }

            if (ticket.isPublic && ticket.type == "feature") {
                // Here the view model is already bound to one ticket id, so only the vote key is
                // passed, unlike the list, which also passes the ticket.
                VoteButtons(ticket, vm::vote)
                if (ticket.isMine) {
                    Text(
                        stringResource(R.string.support_own_ticket_votes),
                        color = AppTheme.tokens.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The vote error sits inside the voting block, so it is shown only while voting is
                // offered for this ticket.
                if (state.voteError) {
                    ErrorText(stringResource(R.string.support_vote_error))
                }
            }
        }
    }
}

/**
 * Form for a new ticket. The text fields and the chosen type live in the composition, while
 * sending, the busy flag and errors live in `NewTicketViewModel`.
 */
@Composable
fun NewTicketScreen(onDone: () -> Unit, onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    val vm: NewTicketViewModel = viewModel(
        factory = viewModelFactory { initializer { NewTicketViewModel(app) } },
    )
    // `busy` drives both the button label and whether the button is enabled.
    val busy by vm.busy.collectAsState()
    val error by vm.error.collectAsState()

    // These use `remember`, not `rememberSaveable`, so typed text is lost if the activity is
    // recreated. The type defaults to "feature".
    var type by remember { mutableStateOf("feature") }
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }

    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            PageHeader(title = stringResource(R.string.support_new), onBack = onBack, backLabel = stringResource(R.string.support_back))

            Text(stringResource(R.string.support_form_type), fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // Exactly one of the three chips is selected, because each sets the single `type`
                // value.
                listOf("bug", "question", "feature").forEach { value ->
                    FilterChip(selected = type == value, onClick = { type = value }) { Text(typeLabel(value), maxLines = 1) }
                }
            }

            // Title is capped at 255 characters, description at 5000.
            OutlinedTextField(
                value = title,
                onValueChange = { title = it.take(255) },
                label = { Text(stringResource(R.string.support_form_title)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // `minLines = 5` only sets the starting height. The field grows as text is added, and
            // the outer column scrolls.
            OutlinedTextField(
                value = description,
                onValueChange = { description = it.take(5000) },
                label = { Text(stringResource(R.string.support_form_description)) },
                placeholder = { Text(stringResource(R.string.support_form_description_hint)) },
                minLines = 5,
                modifier = Modifier.fillMaxWidth(),
            )

            // The public/private notice derived from the type.
            Text(
                stringResource(
                    if (type == "feature") R.string.support_form_public_notice
                    else R.string.support_form_private_notice,
                ),
                color = AppTheme.tokens.muted,
                style = MaterialTheme.typography.bodySmall,
            )

            // This hint shows while the title is empty or whitespace only, the same condition that
            // disables the submit button.
            if (title.isBlank()) {
                Text(
                    stringResource(R.string.support_form_title_required),
                    color = AppTheme.tokens.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            error?.let { ErrorText(it) }
        }

        // This column sits outside the scrolling column, so the submit button stays visible below
        // the form.
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
        ) {
            // Requiring `!busy` blocks a second send while one is running. `onDone` is passed into
            // `send`, so the view model decides when to leave the screen. Fields are sent as
            // typed, already capped at 255 and 5000 characters.
            PrimaryButton(
                text = stringResource(if (busy) R.string.support_form_sending else R.string.support_form_submit),
                onClick = { vm.send(type, title, description, onDone) },
                enabled = !busy && title.isNotBlank(),
            )
        }
    }
}
