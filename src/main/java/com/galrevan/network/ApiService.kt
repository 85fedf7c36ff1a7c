/*
 * Declares the Retrofit contract for the backend API, with one suspend method per HTTP endpoint.
 * Each method sends its DTO body as the request and decodes the reply into the declared return
 * type. Paths have no leading slash, so Retrofit resolves them against the base URL, and that base
 * URL must end in a slash or its last segment is dropped. Optional parameters default to null, and
 * Retrofit leaves out any query parameter whose value is null, so callers pass only the filters
 * they need. No method takes an Authorization header parameter, so a bearer token has to be added
 * at the client level, which is what BearerInterceptor does.
 */
package com.galrevan.network

import com.galrevan.network.dto.AccountDeleteIn
import com.galrevan.network.dto.AuthOkOut
import com.galrevan.network.dto.BodyweightEntryOut
import com.galrevan.network.dto.BodyweightIn
import com.galrevan.network.dto.BodyweightOut
import com.galrevan.network.dto.BrokenRecordOut
import com.galrevan.network.dto.CalendarOut
import com.galrevan.network.dto.DeloadOut
import com.galrevan.network.dto.DeviceOut
import com.galrevan.network.dto.ExerciseDetailOut
import com.galrevan.network.dto.ExerciseIn
import com.galrevan.network.dto.ExerciseOptionsOut
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.ExercisePageOut
import com.galrevan.network.dto.ExercisePatchIn
import com.galrevan.network.dto.ExerciseProgressOut
import com.galrevan.network.dto.ExportIn
import com.galrevan.network.dto.GoogleTokenIn
import com.galrevan.network.dto.HistoryDetailOut
import com.galrevan.network.dto.HistoryPageOut
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.MePatchIn
import com.galrevan.network.dto.MuscleGroupOut
import com.galrevan.network.dto.MusclesOut
import com.galrevan.network.dto.PasswordChangeIn
import com.galrevan.network.dto.PlanIn
import com.galrevan.network.dto.PlanOut
import com.galrevan.network.dto.PlanPatchIn
import com.galrevan.network.dto.PlanSummaryOut
import com.galrevan.network.dto.PreviousWorkoutSetsOut
import com.galrevan.network.dto.ProgramImportIn
import com.galrevan.network.dto.ProgramImportOut
import com.galrevan.network.dto.ProgramPreviewOut
import com.galrevan.network.dto.ProgressSummaryOut
import com.galrevan.network.dto.PushIn
import com.galrevan.network.dto.PushOut
import com.galrevan.network.dto.RefreshIn
import com.galrevan.network.dto.SetCreateIn
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.SetPatchIn
import com.galrevan.network.dto.SuggestReplaceIn
import com.galrevan.network.dto.SuggestSessionIn
import com.galrevan.network.dto.SuggestSessionOut
import com.galrevan.network.dto.SuggestedExerciseOut
import com.galrevan.network.dto.SyncChangesOut
import com.galrevan.network.dto.TicketIn
import com.galrevan.network.dto.TicketOut
import com.galrevan.network.dto.TicketPageOut
import com.galrevan.network.dto.TodayOut
import com.galrevan.network.dto.TokenLoginIn
import com.galrevan.network.dto.TokenOut
import com.galrevan.network.dto.VoteIn
import com.galrevan.network.dto.WeekSummaryOut
import com.galrevan.network.dto.WorkoutExerciseIn
import com.galrevan.network.dto.WorkoutMoveIn
import com.galrevan.network.dto.WorkoutOut
import com.galrevan.network.dto.WorkoutStartIn
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Because every method is suspend and returns a body type rather than a Response wrapper, a
 * non-2xx reply surfaces as a thrown retrofit2.HttpException and a network failure as an
 * IOException, so callers must catch around each call.
 */
interface ApiService {

    // ── Auth ──────────────────────────────────────────────────────────────────
    @POST("auth/token/")
    suspend fun login(@Body body: TokenLoginIn): TokenOut

    /**
     * Takes a RefreshIn body and answers with a fresh TokenOut, the same type that both login
     * methods return.
     */
    @POST("auth/token/refresh/")
    suspend fun refresh(@Body body: RefreshIn): TokenOut

    /**
     * Reuses the RefreshIn body shape of refresh, but the reply is only an AuthOkOut
     * acknowledgement, not new tokens.
     */
    @POST("auth/token/revoke/")
    suspend fun revoke(@Body body: RefreshIn): AuthOkOut

    /**
     * Returns the same TokenOut type as password login, so callers can handle both sign-in results
     * with one code path.
     */
    @POST("auth/google/")
    suspend fun loginWithGoogle(@Body body: GoogleTokenIn): TokenOut

    // ── /me + profile ─────────────────────────────────────────────────────────
    @GET("me/")
    suspend fun me(): MeOut

    /**
     * PATCH on the same me/ path that me() reads; the updated profile comes back as MeOut, so no
     * follow-up GET is needed to show the change.
     */
    @PATCH("me/")
    suspend fun updateMe(@Body body: MePatchIn): MeOut

    @POST("me/password/")
    suspend fun changePassword(@Body body: PasswordChangeIn): AuthOkOut

    @POST("me/delete/")
    suspend fun deleteAccount(@Body body: AccountDeleteIn): AuthOkOut

    @GET("me/devices/")
    suspend fun devices(): List<DeviceOut>

    /**
     * The reply is only an acknowledgement, not the updated device list, so devices() has to be
     * called again to reflect the removal.
     */
    @DELETE("me/devices/{id}/")
    suspend fun revokeDevice(@Path("id") id: Int): AuthOkOut

    /** Full data export, streamed so the body is not buffered in memory. */
    @Streaming
    @POST("me/export/")
    suspend fun export(@Body body: ExportIn): ResponseBody

    // ── Reference data ────────────────────────────────────────────────────────
    @GET("exercise-options/")
    suspend fun exerciseOptions(): ExerciseOptionsOut

    @GET("muscle-groups/")
    suspend fun muscleGroups(): List<MuscleGroupOut>

    // ── Exercises ─────────────────────────────────────────────────────────────
    @GET("exercises/")
    suspend fun exercises(
        @Query("q") q: String? = null,
        @Query("cursor") cursor: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("main_muscle_id") mainMuscleId: Int? = null,
        @Query("secondary_muscle_id") secondaryMuscleId: Int? = null,
        @Query("equipment") equipment: String? = null,
        @Query("difficulty") difficulty: String? = null,
        @Query("movement_type") movementType: String? = null,
        @Query("mechanics") mechanics: String? = null,
        @Query("unit_type") unitType: String? = null,
        @Query("custom_only") customOnly: Boolean? = null,
    ): ExercisePageOut

    /**
     * Returns ExerciseDetailOut, the same type createExercise and updateExercise return, while the
     * list endpoints return ExerciseOut items or an ExercisePageOut.
     */
    @GET("exercises/{id}/")
    suspend fun exercise(@Path("id") id: Int): ExerciseDetailOut

    /**
     * A null limit omits the parameter, leaving the page size to the server.
     */
    @GET("exercises/frequent/")
    suspend fun frequentExercises(@Query("limit") limit: Int? = null): List<ExerciseOut>

    @GET("exercises/hidden/")
    suspend fun hiddenExercises(): List<ExerciseOut>

    /**
     * Hide and unhide share one path and differ only by verb, POST versus DELETE; both return
     * nothing, so success is signalled only by the call not throwing.
     */
    @POST("exercises/{id}/hide/")
    suspend fun hideExercise(@Path("id") id: Int)

    @DELETE("exercises/{id}/hide/")
    suspend fun unhideExercise(@Path("id") id: Int)

    /**
     * excludeWorkoutId lets a caller leave one workout out of the lookup, such as a workout still
     * in progress; null sends no filter.
     */
    @GET("exercises/{id}/previous-sets/")
    suspend fun previousSets(
        @Path("id") id: Int,
        @Query("exclude_workout_id") excludeWorkoutId: Int? = null,
    ): List<PreviousWorkoutSetsOut>

    @POST("exercises/")
    suspend fun createExercise(@Body body: ExerciseIn): ExerciseDetailOut

    @PATCH("exercises/{id}/")
    suspend fun updateExercise(
        @Path("id") id: Int,
        @Body body: ExercisePatchIn,
    ): ExerciseDetailOut

    /**
     * Unlike unhideExercise, which deletes the hide/ sub-path, this DELETE targets the exercise
     * resource itself and returns no body.
     */
    @DELETE("exercises/{id}/")
    suspend fun archiveExercise(@Path("id") id: Int)

    // ── Workouts ──────────────────────────────────────────────────────────────
    @POST("workouts/")
    suspend fun startWorkout(@Body body: WorkoutStartIn): WorkoutOut

    /**
     * Cursor types differ per endpoint: this history cursor is a String, the exercise lists use an
     * Int cursor, and tickets page by offset, so each value must be passed back in the type
     * declared here.
     */
    @GET("workouts/")
    suspend fun history(
        @Query("period") period: String? = null,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null,
    ): HistoryPageOut

    @GET("workouts/current/")
    suspend fun currentWorkout(): WorkoutOut

    @GET("workouts/{id}/")
    suspend fun workout(@Path("id") id: Int): WorkoutOut

    @DELETE("workouts/{id}/")
    suspend fun deleteWorkout(@Path("id") id: Int)

    /**
     * The finished workout comes back as a WorkoutOut, so the caller can replace its copy without
     * another workout(id) call.
     */
    @POST("workouts/{id}/finish/")
    suspend fun finishWorkout(@Path("id") id: Int): WorkoutOut

    /**
     * Like moveWorkout below, this POSTs to a sub-path of the workout and replies with the whole
     * WorkoutOut rather than just the changed part.
     */
    @POST("workouts/{id}/exercise/")
    suspend fun selectExercise(
        @Path("id") id: Int,
        @Body body: WorkoutExerciseIn,
    ): WorkoutOut

    @POST("workouts/{id}/move/")
    suspend fun moveWorkout(
        @Path("id") id: Int,
        @Body body: WorkoutMoveIn,
    ): WorkoutOut

    /**
     * Returns HistoryDetailOut rather than WorkoutOut, so the summary uses a different shape from
     * the live workout endpoints.
     */
    @GET("workouts/{id}/summary/")
    suspend fun workoutSummary(@Path("id") id: Int): HistoryDetailOut

    /** Personal records broken so far in a workout. */
    @GET("workouts/{id}/records/")
    suspend fun liveRecords(@Path("id") id: Int): List<BrokenRecordOut>

    // ── Sets ──────────────────────────────────────────────────────────────────
    @GET("workouts/{id}/sets/")
    suspend fun sets(
        @Path("id") id: Int,
        @Query("exercise_id") exerciseId: Int? = null,
    ): List<SetOut>

    /**
     * Sets are patched and deleted by their own id under the top-level sets/ path, whereas listing
     * and creating go through workouts/{id}/sets/ with the workout id.
     */
    @PATCH("sets/{id}/")
    suspend fun updateSet(
        @Path("id") id: Int,
        @Body body: SetPatchIn,
    ): SetOut

    /** Removes one logged set. */
    @DELETE("sets/{id}/")
    suspend fun deleteSet(@Path("id") id: Int)

    /** Adds one set to a workout. */
    @POST("workouts/{id}/sets/")
    suspend fun createSet(
        @Path("id") id: Int,
        @Body body: SetCreateIn,
    ): SetOut

    // ── Today / Stats ─────────────────────────────────────────────────────────
    @GET("today/")
    suspend fun today(): TodayOut

    @GET("stats/week/")
    suspend fun week(): WeekSummaryOut

    /**
     * A null month omits the parameter, so the server picks which month to return.
     */
    @GET("stats/calendar/")
    suspend fun calendar(@Query("month") month: String? = null): CalendarOut

    @GET("stats/summary/")
    suspend fun progressSummary(@Query("period") period: String? = null): ProgressSummaryOut

    /**
     * The window here is an Int count of weeks, while the other stats endpoints take a String
     * period.
     */
    @GET("stats/muscles/")
    suspend fun muscles(@Query("weeks") weeks: Int? = null): MusclesOut

    @GET("stats/bodyweight/")
    suspend fun bodyweight(@Query("period") period: String? = null): BodyweightOut

    /**
     * Returns only the new BodyweightEntryOut, not the refreshed BodyweightOut series, so
     * bodyweight() has to be called again to update a chart.
     */
    @POST("stats/bodyweight/")
    suspend fun recordBodyweight(@Body body: BodyweightIn): BodyweightEntryOut

    @DELETE("stats/bodyweight/{id}/")
    suspend fun deleteBodyweight(@Path("id") id: Int)

    @GET("stats/deload/")
    suspend fun deload(): DeloadOut

    /** Dismiss the deload card. */
    @POST("stats/deload/dismiss/")
    suspend fun dismissDeload(): AuthOkOut

    /** Every exercise the user has logged, by cursor. */
    @GET("stats/exercises/")
    suspend fun practicedExercises(
        @Query("q") q: String? = null,
        @Query("cursor") cursor: Int? = null,
        @Query("limit") limit: Int? = null,
    ): ExercisePageOut

    /**
     * The exercise id goes in the path and the optional period is passed through as a String query
     * parameter.
     */
    @GET("stats/exercises/{id}/")
    suspend fun exerciseProgress(
        @Path("id") id: Int,
        @Query("period") period: String? = null,
    ): ExerciseProgressOut

    // ── Plans ─────────────────────────────────────────────────────────────────
    @GET("plans/")
    suspend fun plans(): List<PlanSummaryOut>

    /**
     * plans() yields PlanSummaryOut items, and this call fetches the full PlanOut for one of them.
     */
    @GET("plans/{id}/")
    suspend fun plan(@Path("id") id: Int): PlanOut

    @POST("plans/")
    suspend fun createPlan(@Body body: PlanIn): PlanOut

    @PATCH("plans/{id}/")
    suspend fun updatePlan(@Path("id") id: Int, @Body body: PlanPatchIn): PlanOut

    @DELETE("plans/{id}/")
    suspend fun deletePlan(@Path("id") id: Int)

    /**
     * Takes the same ProgramImportIn body as importProgram: the same input sent here returns a
     * ProgramPreviewOut, and sent there returns a ProgramImportOut.
     */
    @POST("plans/suggest/program/")
    suspend fun suggestProgram(@Body body: ProgramImportIn): ProgramPreviewOut

    @POST("plans/suggest/replace/")
    suspend fun suggestReplacement(@Body body: SuggestReplaceIn): SuggestedExerciseOut

    /** The session generator. */
    @POST("plans/suggest/session/")
    suspend fun suggestSession(@Body body: SuggestSessionIn): SuggestSessionOut

    @POST("plans/from-program/")
    suspend fun importProgram(@Body body: ProgramImportIn): ProgramImportOut

    // ── Support / community ticketing ─────────────────────────────────────────
    @POST("support/tickets/")
    suspend fun createTicket(@Body body: TicketIn): TicketOut

    /**
     * Tickets page by offset and limit rather than a cursor; a null visibility omits that filter.
     */
    @GET("support/tickets/")
    suspend fun myTickets(
        @Query("visibility") visibility: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int? = null,
    ): TicketPageOut

    /**
     * Uses the same offset paging and TicketPageOut shape as myTickets, but takes no visibility
     * filter.
     */
    @GET("support/community/")
    suspend fun communityTickets(
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int? = null,
    ): TicketPageOut

    @GET("support/tickets/{id}/")
    suspend fun ticket(@Path("id") id: Int): TicketOut

    /**
     * The reply is the whole TicketOut, so the caller can refresh the ticket from the response
     * instead of calling ticket(id) again.
     */
    @PUT("support/tickets/{id}/vote/")
    suspend fun vote(@Path("id") id: Int, @Body body: VoteIn): TicketOut

    // ── Sync ──────────────────────────────────────────────────────────────────
    @POST("sync/push/")
    suspend fun syncPush(@Body body: PushIn): PushOut

    /** Changes since the given cursor. */
    @GET("sync/changes/")
    suspend fun syncChanges(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null,
    ): SyncChangesOut
}
