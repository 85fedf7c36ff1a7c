package com.galrevan.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import com.galrevan.app.ui.AppRoot
import com.galrevan.app.ui.plans.ProgramAnswers

class MainActivity : ComponentActivity() {

    /** A pending `/app/programs/import` link, handed to the Compose root. */
    private val importLink = mutableStateOf<ProgramAnswers?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // This is read before setContent, so the first composition already sees a cold-start link.
        readLink(intent) // cold entry
        // A consumed link is also taken off the launch intent, so a recreated activity (rotation) doesn't read it again.
        setContent { AppRoot(importLink.value, onImportConsumed = { importLink.value = null; intent.data = null }) }
    }

    /** Warm entry — a link arriving while the activity is already open. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readLink(intent) // AppRoot updates from the mutableStateOf
    }

    /** Parses an import link's query parameters into [ProgramAnswers]. */
    private fun readLink(intent: Intent?) {
        // A missing intent or data URI keeps the current pending link.
        val link = intent?.data ?: return
        // trimEnd also accepts a trailing slash. Other paths leave any pending import untouched.
        if (link.path?.trimEnd('/') == "/app/programs/import") {
            importLink.value = ProgramAnswers.parse(link::getQueryParameter)
        }
    }
}
