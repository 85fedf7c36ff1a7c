// Stand-in of the app's backend for tests (not the real server): support tickets — support/tickets/
// (POST a ticket; GET the user's own, newest first), support/community/ (public tickets of all users,
// by votes then newest), support/tickets/{id}/ (own or public, else 404) and
// support/tickets/{id}/vote/ (PUT up|down|none on public, open tickets of other users). Offset paging.
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.dto.TicketIn
import com.galrevan.network.dto.TicketOut
import com.galrevan.network.dto.TicketPageOut
import java.time.Instant
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** A support ticket. Feature requests are public; bugs and questions are seen by their author only. */
class Ticket(val id: Int, val userId: Int, val type: String, val title: String, val description: String, val createdAt: Instant) {
    val isPublic: Boolean get() = type == "feature"
    var state = "open"
    var closedAt: Instant? = null
    var devResponse = ""
    /** User id → "up" or "down". */
    val votes = LinkedHashMap<Int, String>()
}

fun StubState.createTicket(user: User, input: TicketIn): Ticket {
    if (input.type !in setOf("bug", "question", "feature")) throw ApiError.validation("type must be bug, question or feature")
    if (input.title.isBlank()) throw ApiError.validation("title is required")
    if (input.description.length > 5000) throw ApiError.validation("description is limited to 5000 characters")
    val ticket = Ticket(nextId("ticket"), user.id, input.type, input.title.trim(), input.description.trim(), now())
    tickets[ticket.id] = ticket
    return ticket
}

fun canVote(t: Ticket, user: User) = t.isPublic && t.userId != user.id && t.state != "closed"

fun ticketOut(t: Ticket, user: User) = TicketOut(
    id = t.id, type = t.type, title = t.title, description = t.description, state = t.state, isPublic = t.isPublic,
    createdAt = t.createdAt.toString(), closedAt = t.closedAt?.toString(), devResponse = t.devResponse,
    isMine = t.userId == user.id, upVotes = t.votes.values.count { it == "up" },
    downVotes = t.votes.values.count { it == "down" }, myVote = t.votes[user.id], canVote = canVote(t, user),
)

fun Router.supportRoutes(state: StubState) {
    val newestFirst = compareByDescending<Ticket> { it.createdAt }.thenByDescending { it.id }

    fun page(call: Call, tickets: List<Ticket>): Reply {
        val offset = (call.queryInt("offset") ?: 0).coerceAtLeast(0)
        val limit = (call.queryInt("limit") ?: 20).coerceIn(1, 100)
        val next = (offset + limit).takeIf { it < tickets.size }
        return reply(TicketPageOut(tickets.drop(offset).take(limit).map { ticketOut(it, call.user) }, next))
    }

    fun visibleTicket(call: Call): Ticket =
        state.tickets[call.intParam(0)]?.takeIf { it.userId == call.user.id || it.isPublic }
            ?: throw ApiError.notFound("No such ticket.")

    post("support/tickets/") { call -> reply(ticketOut(state.createTicket(call.user, call.body<TicketIn>()), call.user), 201) }

    get("support/tickets/") { call ->
        page(call, state.tickets.values.filter { it.userId == call.user.id }.sortedWith(newestFirst))
    }

    get("support/community/") { call ->
        val byVotes = compareByDescending<Ticket> { t -> t.votes.values.sumOf { if (it == "up") 1L else -1L } }
        page(call, state.tickets.values.filter { it.isPublic }.sortedWith(byVotes.then(newestFirst)))
    }

    get("support/tickets/(\\d+)/") { call -> reply(ticketOut(visibleTicket(call), call.user)) }

    put("support/tickets/(\\d+)/vote/") { call ->
        val ticket = visibleTicket(call)
        val body = call.json().let { runCatching { it.jsonObject }.getOrNull() }
        val value = (body?.get("value") ?: body?.get("vote"))?.let { (it as? JsonPrimitive)?.content }
        if (value !in setOf("up", "down", "none")) throw ApiError.validation("value must be up, down or none")
        if (!canVote(ticket, call.user)) throw ApiError(403, "vote_not_allowed", "You can't vote on this ticket.")
        if (value == "none") ticket.votes.remove(call.user.id) else ticket.votes[call.user.id] = value!!
        reply(ticketOut(ticket, call.user))
    }
}
