package com.galrevan.app.rest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galrevan.app.TtfApplication

/**
 * The rest notification's two actions (add time, skip) and the end alarm, handed to the
 * app's one [RestController].
 */
class RestReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The application is created before any receiver runs, so the container is normally set.
        val rest = (context.applicationContext as? TtfApplication)?.containerOrNull?.rest ?: return
        when (intent.action) {
            RestController.ACTION_ADD -> rest.addTime(RestController.ADD_SECONDS)
            RestController.ACTION_SKIP -> rest.skip()
            RestController.ACTION_END -> rest.alarmFired()
        }
    }
}
