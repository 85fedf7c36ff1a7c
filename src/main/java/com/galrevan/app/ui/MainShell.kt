package com.galrevan.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.account.AccountScreen
// staged: import com.galrevan.app.ui.exercises.ExerciseEditorScreen
import com.galrevan.app.ui.exercises.ExercisePickerScreen
// staged: import com.galrevan.app.ui.exercises.ExercisesScreen
import com.galrevan.app.ui.home.HomeScreen
// staged: import com.galrevan.app.ui.plans.GuidedPlanScreen
// staged: import com.galrevan.app.ui.plans.PlanCreateScreen
// staged: import com.galrevan.app.ui.plans.PlanDraftHolder
// staged: import com.galrevan.app.ui.plans.PlanEditorScreen
import com.galrevan.app.ui.plans.PlansScreen
import com.galrevan.app.ui.plans.ProgramAnswers
// staged: import com.galrevan.app.ui.plans.ProgramGeneratorScreen
// staged: import com.galrevan.app.ui.plans.ProgramImportScreen
// staged: import com.galrevan.app.ui.progress.BodyweightScreen
// staged: import com.galrevan.app.ui.progress.CalendarScreen
// staged: import com.galrevan.app.ui.progress.ExerciseProgressScreen
// staged: import com.galrevan.app.ui.progress.HistoryDetailScreen
// staged: import com.galrevan.app.ui.progress.HistoryScreen
// staged: import com.galrevan.app.ui.progress.MusclesScreen
// staged: import com.galrevan.app.ui.progress.ProgressScreen
// staged: import com.galrevan.app.ui.support.NewTicketScreen
// staged: import com.galrevan.app.ui.support.SupportScreen
// staged: import com.galrevan.app.ui.support.TicketScreen
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.workout.WorkoutRoute
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.MePatchIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun MainShell(
    me: MeOut,
    onMeChanged: (MeOut) -> Unit,
    onLogout: () -> Unit,
    importLink: ProgramAnswers? = null,
    onImportConsumed: () -> Unit = {},
) {
    val navController = rememberNavController()

    // Incoming import link: stash the answers, then open the import flow.
    var answersState by remember { mutableStateOf<ProgramAnswers?>(null) }
    // Keyed on importLink, so the effect re-runs only when the link changes. The answers are
    // copied into answersState before onImportConsumed() is called, because the caller may then
    // clear importLink. When the effect re-runs with null, it does nothing and the import screen
    // keeps its answers.
    LaunchedEffect(importLink) {
        if (importLink != null) {
            answersState = importLink
            onImportConsumed()
            navController.navigate("program/import")
        }
    }

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val destination = navBackStackEntry?.destination
    // The bottom bar and rest pill show only when a tab route is in the current destination's
    // hierarchy. Pushed screens like editors or the workout hide them.
    val isTopLevel = Tab.entries.any { tab ->
        destination?.hierarchy?.any { it.route == tab.route } == true
    }

    Scaffold(
        bottomBar = {
            if (isTopLevel) Column(Modifier.background(AppTheme.tokens.bg)) {
                // Rest pill above the tab bar; tapping it opens the workout.
                RestPill(
                    onOpen = { id -> navController.navigate("workout/$id") },
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 8.dp),
                )
                AppNavigationBar(
                    isSelected = { tab -> destination?.hierarchy?.any { it.route == tab.route } == true },
                    onSelect = { tab ->
                        navController.navigate(tab.route) {
                            // Standard tab switching. Popping to the start destination with
                            // saveState, then restoring on return, lets each tab keep its own back
                            // stack. launchSingleTop stops repeated taps from stacking copies of a
                            // tab.
                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                )
            }
        },
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding)) {
            // weight(1f) gives the NavHost all the height left inside the scaffold padding. The
            // bottom bar is already accounted for by innerPadding.
            NavHost(
                navController = navController,
                startDestination = Tab.Home.route,
                modifier = Modifier.weight(1f),
                enterTransition = { PageTransitions.enter },
                exitTransition = { PageTransitions.exit },
                popEnterTransition = { PageTransitions.enter },
                popExitTransition = { PageTransitions.exit },
            ) {
                composable(Tab.Home.route) {
                    HomeScreen(
                        me = me,
                        onOpenWorkout = { id -> navController.navigate("workout/$id") },
                        onCreatePlan = { navController.navigate("plan/create") },
                        onOpenSupport = { navController.navigate("support") },
                    )
                }

                // My plans list
                composable(Tab.Plans.route) {
                    // Screens fall back to "fr" when the profile has no language set.
                    PlansScreen(
                        language = me.language ?: "fr",
                        onOpen = { id ->
                            if (id == null) navController.navigate("plan/create")
                            else navController.navigate("plan/$id")
                        },
                        onStarted = { id -> navController.navigate("workout/$id") },
                        onGenerateProgram = { navController.navigate("plan/program") },
                    )
                }

                // Import flow for answers received via the import link; lands on the plans list.
                composable("program/import") {
                    // answersState is held with remember, not rememberSaveable, so it does not
                    // survive activity recreation. In that case, or if this route is reached
                    // without a link, the screen gets empty answers: null fields, an empty list
                    // and 0.
                    // staged: ProgramImportScreen(
                        // staged: answers = answersState ?: ProgramAnswers(null, null, null, null, emptyList(), 0),
                        // staged: onImported = {
                            // staged: navController.navigate(Tab.Plans.route) { popUpTo("home") }
                        // staged: },
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }

                // Creation entry: 3 paths
                composable("plan/create") {
                    // staged: PlanCreateScreen(
                        // staged: onCreateManual = {
                            // staged: PlanDraftHolder.clear() // fresh start, avoid stale prefill
                            // staged: navController.navigate("plan/new") {
                                // staged: // Removing "plan/create" inclusively means back from the editor
                                // staged: // skips the chooser and returns to whatever opened it.
                                // staged: popUpTo("plan/create") { inclusive = true }
                            // staged: }
                        // staged: },
                        // staged: onCreateGuided = { navController.navigate("plan/guided") },
                        // staged: onCreateGenerate = { navController.navigate("plan/program") },
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }

                // Guided flow → opens the editor
                composable("plan/guided") {
                    // staged: GuidedPlanScreen(
                        // staged: onDraftReady = {
                            // staged: navController.navigate("plan/new") {
                                // staged: // The guided screen and the chooser beneath it are both removed,
                                // staged: // so back from the editor does not return to the finished guided
                                // staged: // flow.
                                // staged: popUpTo("plan/create") { inclusive = true }
                            // staged: }
                        // staged: },
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }

                // Program generator; saving lands on the plans list.
                composable("plan/program") {
                    // staged: ProgramGeneratorScreen(
                        // staged: onSaved = { navController.navigate(Tab.Plans.route) { popUpTo("home") } },
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }

                composable("plan/new") {
                    // staged: PlanEditorScreen(
                        // staged: planId = null,
                        // staged: language = me.language ?: "fr",
                        // staged: unit = me.unit,
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }

                composable(
                    route = "plan/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    // staged: PlanEditorScreen(
                        // staged: planId = entry.arguments!!.getInt("id"),
                        // staged: language = me.language ?: "fr",
                        // staged: unit = me.unit,
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }

                // Exercise library.
                composable(Tab.Exercises.route) {
                    // staged: ExercisesScreen(
                        // staged: onEdit = { id ->
                            // staged: if (id == null) navController.navigate("exercise/new")
                            // staged: else navController.navigate("exercise/$id")
                        // staged: },
                    // staged: )
                }
                composable("exercise/new") {
                    // staged: ExerciseEditorScreen(exerciseId = null, onBack = { navController.popBackStack() })
                }
                composable(
                    route = "exercise/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    val exerciseId = entry.arguments!!.getInt("id")
                    // Only the edit route wires onOpenProgress. A new exercise has no id to chart
                    // yet.
                    // staged: ExerciseEditorScreen(
                        // staged: exerciseId = exerciseId,
                        // staged: onBack = { navController.popBackStack() },
                        // staged: onOpenProgress = { id -> navController.navigate("progress/exercise/$id") },
                    // staged: )
                }

                // Account.
                composable(Tab.Account.route) {
                    AccountScreen(
                        me = me,
                        onMeChanged = onMeChanged,
                        onOpenSupport = { navController.navigate("support") },
                        onOpenPlans = { navController.navigate(Tab.Plans.route) },
                        onLogout = onLogout,
                        onDeleted = onLogout,
                    )
                }

                // Progress tab and its sub-screens.
                composable(Tab.Progress.route) {
                    val lang = me.language ?: "fr"
                    // Any route string the progress screen emits must match a route registered in
                    // this NavHost. Otherwise navigate throws IllegalArgumentException.
                    // staged: ProgressScreen(
                        // staged: language = lang,
                        // staged: onNavigate = { route -> navController.navigate(route) },
                    // staged: )
                }
                composable("progress/history") {
                    // staged: HistoryScreen(
                        // staged: language = me.language ?: "fr",
                        // staged: onDetail = { id -> navController.navigate("progress/history/$id") },
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }
                composable(
                    route = "progress/history/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    // staged: HistoryDetailScreen(
                        // staged: sessionId = entry.arguments!!.getInt("id"),
                        // staged: language = me.language ?: "fr",
                        // staged: unit = me.unit,
                        // staged: onOpenProgress = { id -> navController.navigate("progress/exercise/$id") },
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }
                composable(
                    route = "progress/exercise/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    // staged: ExerciseProgressScreen(
                        // staged: exerciseId = entry.arguments!!.getInt("id"),
                        // staged: language = me.language ?: "fr",
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }
                composable("progress/calendar") {
                    // staged: CalendarScreen(language = me.language ?: "fr", onBack = { navController.popBackStack() })
                }
                composable("progress/muscles") {
                    // staged: MusclesScreen(language = me.language ?: "fr", onBack = { navController.popBackStack() })
                }
                composable("progress/bodyweight") {
                    // staged: BodyweightScreen(language = me.language ?: "fr", onBack = { navController.popBackStack() })
                }

                // Support: ticket list → new ticket → thread.
                composable("support") {
                    // staged: SupportScreen(
                        // staged: language = me.language ?: "fr",
                        // staged: onNewTicket = { navController.navigate("support/new") },
                        // staged: onOpenTicket = { id -> navController.navigate("support/$id") },
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }
                composable("support/new") {
                    // After creation the user goes back to the ticket list rather than into the
                    // new thread.
                    // staged: NewTicketScreen(
                        // staged: onCreated = { navController.popBackStack() },
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }
                composable(
                    route = "support/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    val ticketId = entry.arguments!!.getInt("id")
                    // staged: TicketScreen(
                        // staged: ticketId = ticketId,
                        // staged: language = me.language ?: "fr",
                        // staged: onBack = { navController.popBackStack() },
                    // staged: )
                }

                // Workout engine.
                composable(
                    route = "workout/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    val id = entry.arguments!!.getInt("id")
                    // This scope belongs to the workout destination, so its coroutines end when
                    // the user leaves the session.
                    val scope = rememberCoroutineScope()
                    val context = LocalContext.current

                    // Sends a profile change and reports the updated profile on success.
                    fun patch(changes: MePatchIn): Job = scope.launch {
                        runCatching {
                            // Requires the application object to be TtfApplication. The cast runs
                            // inside runCatching, so a mismatch is swallowed like any other
                            // failure.
                            val app = context.applicationContext as TtfApplication
                            app.container.api.updateMe(changes)
                        }.onSuccess(onMeChanged)
                    }

                    // Arguments are positional: id, profile, the finish action, the
                    // exercise-picker action and the profile-patch action. The picker action
                    // ignores its parameter and reuses this route's id. The patch action passes
                    // the value as MePatchIn's first constructor argument.
                    WorkoutRoute(
                        id,
                        me,
                        { navController.popBackStack("home", inclusive = false) },
                        { _ -> navController.navigate("workout/$id/exercises") },
                        { value -> patch(MePatchIn(value)) },
                    )
                }
                // Exercise picker as its own screen (back returns to the session).
                composable(
                    route = "workout/{id}/exercises",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    ExercisePickerScreen(
                        workoutId = entry.arguments!!.getInt("id"),
                        onBack = { navController.popBackStack() },
                    )
                }
            }
        }
    }
}
