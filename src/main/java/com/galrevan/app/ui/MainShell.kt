/*
 * Hosts the signed-in app: one NavController drives a NavHost of string routes that starts at the
 * Home tab, and the bottom bar appears only while the current destination sits under a Tab route.
 * The caller owns the profile `me`. Screens read it, mostly for its language (falling back to
 * "fr") and its unit. Changes return through onMeChanged, either from Account or from the workout
 * route's patch. An import link is copied into local state before the shell navigates to
 * program/import, which reads that state back. Finishing a workout pops everything above Home, so
 * the editors, pickers or lists that led to it leave the stack.
 */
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
import com.galrevan.app.ui.exercises.ExerciseEditorScreen
import com.galrevan.app.ui.exercises.ExercisePickerScreen
import com.galrevan.app.ui.exercises.ExercisesScreen
import com.galrevan.app.ui.home.HomeScreen
import com.galrevan.app.ui.plans.GuidedPlanScreen
import com.galrevan.app.ui.plans.PlanCreateScreen
import com.galrevan.app.ui.plans.PlanDraftHolder
import com.galrevan.app.ui.plans.PlanEditorScreen
import com.galrevan.app.ui.plans.PlansScreen
import com.galrevan.app.ui.plans.ProgramAnswers
import com.galrevan.app.ui.plans.ProgramGeneratorScreen
import com.galrevan.app.ui.plans.ProgramImportScreen
import com.galrevan.app.ui.progress.BodyweightScreen
import com.galrevan.app.ui.progress.CalendarScreen
import com.galrevan.app.ui.progress.ExerciseProgressScreen
import com.galrevan.app.ui.progress.HistoryDetailScreen
import com.galrevan.app.ui.progress.HistoryScreen
import com.galrevan.app.ui.progress.MusclesScreen
import com.galrevan.app.ui.progress.ProgressScreen
import com.galrevan.app.ui.support.NewTicketScreen
import com.galrevan.app.ui.support.SupportScreen
import com.galrevan.app.ui.support.TicketScreen
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.workout.WorkoutRoute
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.MePatchIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * importLink is a one-shot input: the effect below copies it, then calls onImportConsumed so the
 * caller can reset it to null. That re-keys the effect with a null value, which does nothing.
 */
@Composable
fun MainShell(
    me: MeOut,
    onMeChanged: (MeOut) -> Unit,
    onLogout: () -> Unit,
    importLink: ProgramAnswers? = null,
    onImportConsumed: () -> Unit = {},
) {
    // Every route lambda below and the tab bar share this one remembered controller, so its back
    // stack is the only navigation state in the shell.
    val navController = rememberNavController()

    // Incoming import link: stash the answers, then open the import flow.
    var answersState by remember { mutableStateOf<ProgramAnswers?>(null) }
    // Keyed on importLink, so the effect restarts only when the value changes; a previous run
    // still waiting on the flow is cancelled at that point.
    LaunchedEffect(importLink) {
        if (importLink != null) {
            // Stored before navigating because the program/import destination reads answersState
            // when it composes.
            answersState = importLink
            // Called only after the copy, so clearing the caller's value cannot lose the answers
            // even though it restarts this effect.
            onImportConsumed()
            // At a cold start this can run before the NavHost below has set its graph: wait for it.
            navController.currentBackStackEntryFlow.first()
            // Pushed on top of whatever is current, so back from the import screen returns there.
            navController.navigate("program/import")
        }
    }

    // Read as state so the destination, isTopLevel and the tab selection all recompute after each
    // navigation.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val destination = navBackStackEntry?.destination
    // True when any destination in the current one's hierarchy carries a tab's route. On plan/5 no
    // tab route matches and the bar hides; on the Home route it shows.
    val isTopLevel = Tab.entries.any { tab ->
        destination?.hierarchy?.any { it.route == tab.route } == true
    }

    // Opens a tab the way the tab bar does, also when a screen (Account's review of plans) opens one.
    val openTab: (Tab) -> Unit = { tab ->
        navController.navigate(tab.route) {
            // Popping to the start destination with saveState keeps the stack from growing on each
            // tab switch and saves the left tab's stack.
            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
            // launchSingleTop avoids a second copy when the tab is already on top, and
            // restoreState brings back that tab's saved stack.
            launchSingleTop = true
            restoreState = true
        }
    }

    // innerPadding reserves the bottom bar's height for the content column, and is smaller on
    // screens where the bar is hidden.
    Scaffold(
        bottomBar = {
            if (isTopLevel) Column(Modifier.background(AppTheme.tokens.bg)) {
                // Rest pill above the tab bar; tapping it opens the workout.
                RestPill(
                    onOpen = { id -> navController.navigate("workout/$id") },
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 8.dp),
                )
                // Selection uses the same hierarchy test as isTopLevel, so the highlighted tab is
                // the one whose route contains the current destination.
                AppNavigationBar(
                    isSelected = { tab -> destination?.hierarchy?.any { it.route == tab.route } == true },
                    onSelect = openTab,
                )
            }
        },
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding)) {
            // All routes live in one flat graph, and the same page transitions are used going
            // forward and on back.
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
                    // Home gets the whole profile and can open a workout by id, the plan-creation
                    // menu or support.
                    HomeScreen(
                        me = me,
                        onOpenWorkout = { id -> navController.navigate("workout/$id") },
                        onCreatePlan = { navController.navigate("plan/create") },
                        onOpenSupport = { navController.navigate("support") },
                    )
                }

                // My plans list
                composable(Tab.Plans.route) {
                    // A null id from the list means a new plan and goes to the creation menu; a
                    // number opens the editor at plan/{id}.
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
                    // When no link was stored, an empty ProgramAnswers (four nulls, an empty list
                    // and 0) is passed, so the screen always receives answers. onPlans pops back
                    // to Home before pushing Plans, so back from the list skips the import screen.
                    ProgramImportScreen(
                        answers = answersState ?: ProgramAnswers(null, null, null, null, emptyList(), 0),
                        onPlans = {
                            navController.navigate(Tab.Plans.route) { popUpTo(Tab.Home.route) }
                        },
                        onBack = { navController.popBackStack() },
                    )
                }

                // Creation entry: 3 paths
                composable("plan/create") {
                    // Each of the three creation paths pushes its own screen. Only the manual path
                    // clears PlanDraftHolder before opening the editor.
                    PlanCreateScreen(
                        onCreateManual = {
                            PlanDraftHolder.clear() // fresh start, avoid stale prefill
                            navController.navigate("plan/new") {
                                // The inclusive pop removes plan/create itself, so back from the
                                // new editor skips the creation menu.
                                popUpTo("plan/create") { inclusive = true }
                            }
                        },
                        onCreateGuided = { navController.navigate("plan/guided") },
                        onCreateGenerate = { navController.navigate("plan/program") },
                        onBack = { navController.popBackStack() },
                    )
                }

                // Guided flow → opens the editor
                composable("plan/guided") {
                    GuidedPlanScreen(
                        onDraftReady = {
                            navController.navigate("plan/new") {
                                // Same pop as the manual path: going back from the editor skips
                                // both this guided screen and the creation menu above it.
                                popUpTo("plan/create") { inclusive = true }
                            }
                        },
                        onBack = { navController.popBackStack() },
                    )
                }

                // Program generator; saving lands on the plans list.
                composable("plan/program") {
                    // popUpTo(Home) drops the generator and whatever led to it, so back from the
                    // plans list returns to Home.
                    ProgramGeneratorScreen(
                        onSaved = { navController.navigate(Tab.Plans.route) { popUpTo(Tab.Home.route) } },
                        onBack = { navController.popBackStack() },
                    )
                }

                // plan/new and plan/{id} open the same editor; this one passes planId = null, and
                // the other passes the route's number.
                composable("plan/new") {
                    PlanEditorScreen(
                        planId = null,
                        language = me.language ?: "fr",
                        unit = me.unit,
                        onBack = { navController.popBackStack() },
                    )
                }

                // The id is declared IntType so getInt can read it; the !! relies on the arguments
                // bundle existing for a route that declares an argument.
                composable(
                    route = "plan/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    PlanEditorScreen(
                        planId = entry.arguments!!.getInt("id"),
                        language = me.language ?: "fr",
                        unit = me.unit,
                        onBack = { navController.popBackStack() },
                    )
                }

                // Exercise library.
                composable(Tab.Exercises.route) {
                    // Same pattern as the plans list: a null id opens a blank editor at
                    // exercise/new, and a number opens exercise/{id}.
                    ExercisesScreen(
                        onOpen = { id ->
                            if (id == null) navController.navigate("exercise/new")
                            else navController.navigate("exercise/$id")
                        },
                    )
                }
                composable("exercise/new") {
                    // Opened without onOpenProgress, since a new exercise has no id to chart.
                    ExerciseEditorScreen(exerciseId = null, onBack = { navController.popBackStack() })
                }
                composable(
                    route = "exercise/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    val exerciseId = entry.arguments!!.getInt("id")
                    // onOpenProgress leads to the same progress/exercise/{id} route that the
                    // history detail screen uses.
                    ExerciseEditorScreen(
                        exerciseId = exerciseId,
                        onBack = { navController.popBackStack() },
                        onOpenProgress = { id -> navController.navigate("progress/exercise/$id") },
                    )
                }

                // Account.
                composable(Tab.Account.route) {
                    // Deleting the account uses the same callback as logout, so both hand control
                    // back to the caller. Opening plans goes through openTab, so the Plans tab
                    // acts as if it had been tapped.
                    AccountScreen(
                        me = me,
                        onMeChanged = onMeChanged,
                        onOpenSupport = { navController.navigate("support") },
                        onOpenPlans = { openTab(Tab.Plans) },
                        onLogout = onLogout,
                        onDeleted = onLogout,
                    )
                }

                // Progress tab and its sub-screens.
                composable(Tab.Progress.route) {
                    // ProgressScreen passes raw route strings straight to navigate. Each must
                    // match one of the progress/... routes registered below, or navigate throws.
                    ProgressScreen(
                        language = me.language ?: "fr",
                        onNavigate = { route -> navController.navigate(route) },
                    )
                }
                composable("progress/history") {
                    // The history list opens each session's detail by its integer id.
                    HistoryScreen(
                        language = me.language ?: "fr",
                        onDetail = { id -> navController.navigate("progress/history/$id") },
                        onBack = { navController.popBackStack() },
                    )
                }
                // The detail screen also gets the unit, and it can jump to the same exercise
                // progress screen that the exercise editor opens.
                composable(
                    route = "progress/history/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    HistoryDetailScreen(
                        sessionId = entry.arguments!!.getInt("id"),
                        language = me.language ?: "fr",
                        unit = me.unit,
                        onOpenProgress = { id -> navController.navigate("progress/exercise/$id") },
                        onBack = { navController.popBackStack() },
                    )
                }
                composable(
                    route = "progress/exercise/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    ExerciseProgressScreen(
                        exerciseId = entry.arguments!!.getInt("id"),
                        language = me.language ?: "fr",
                        onBack = { navController.popBackStack() },
                    )
                }
                // The calendar, muscles and bodyweight screens take only the language and a back
                // action.
                composable("progress/calendar") {
                    CalendarScreen(language = me.language ?: "fr", onBack = { navController.popBackStack() })
                }
                composable("progress/muscles") {
                    MusclesScreen(language = me.language ?: "fr", onBack = { navController.popBackStack() })
                }
                composable("progress/bodyweight") {
                    BodyweightScreen(language = me.language ?: "fr", onBack = { navController.popBackStack() })
                }

                // Support: ticket list → new ticket → thread.
                composable("support") {
                    // The support list leads to a new-request form or to an existing thread by id.
                    SupportScreen(
                        language = me.language ?: "fr",
                        onNew = { navController.navigate("support/new") },
                        onOpen = { id -> navController.navigate("support/$id") },
                        onBack = { navController.popBackStack() },
                    )
                }
                composable("support/new") {
                    // Finishing and cancelling both pop one entry, returning to the support list.
                    NewTicketScreen(
                        onDone = { navController.popBackStack() },
                        onBack = { navController.popBackStack() },
                    )
                }
                composable(
                    route = "support/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    val ticketId = entry.arguments!!.getInt("id")
                    // The thread is identified only by the integer read from its route.
                    TicketScreen(
                        ticketId = ticketId,
                        language = me.language ?: "fr",
                        onBack = { navController.popBackStack() },
                    )
                }

                // Workout engine.
                composable(
                    route = "workout/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { entry ->
                    val id = entry.arguments!!.getInt("id")
                    // The scope is tied to this destination's composition, so a patch still
                    // running is cancelled once the workout screen leaves composition.
                    val scope = rememberCoroutineScope()
                    // Captured during composition because patch runs later inside a coroutine,
                    // where composition locals cannot be read.
                    val context = LocalContext.current

                    // Sends a profile change and reports the updated profile on success.
                    fun patch(changes: MePatchIn): Job = scope.launch {
                        // runCatching catches any failure from updateMe, so on error onMeChanged
                        // is never called and the caller keeps the old profile.
                        runCatching {
                            // The cast requires the app's Application class to be TtfApplication;
                            // its container supplies the API client.
                            val app = context.applicationContext as TtfApplication
                            app.container.api.updateMe(changes)
                        }.onSuccess(onMeChanged)
                    }

                    // Arguments are positional: id, profile, the finish action, the
                    // exercise-picker action and the profile-patch action. The picker action
                    // ignores its parameter and reuses this route's id. The patch action passes
                    // the rest length as MePatchIn's lastPause.
                    WorkoutRoute(
                        id,
                        me,
                        { navController.popBackStack(Tab.Home.route, inclusive = false) },
                        { _ -> navController.navigate("workout/$id/exercises") },
                        { seconds -> patch(MePatchIn(lastPause = seconds)) },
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
