/*
 * Transition broadcasts become stored state. Every ENTER event in the result is applied in list
 * order: it updates the stored current activity type and adds one ACTIVITY_EVENT log. A batch with
 * several ENTER events therefore stores each one in turn, ending with the last.
 */
package com.briralix.broadcastReceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.briralix.managers.storeCurrentActivityType
import com.briralix.objectbox.models.MLog
import com.briralix.objectbox.providers.storeLog
import com.briralix.utils.logToConsole
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import org.json.JSONObject
import java.util.Date

/**
 * Receives the activity transitions requested by startTrackingActivity: the entered activity
 * becomes the current one (CURRENT_ACTIVITY) and is logged as MLog ACTIVITY_EVENT.
 */
class TransitionRecognitionActivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents that carry no transition data are dropped before any extraction is attempted.
        if (!ActivityTransitionResult.hasResult(intent)) return
        val result = ActivityTransitionResult.extractResult(intent) ?: return
        for (event in result.transitionEvents) {
            // Exit events are skipped, so leaving an activity changes nothing.
            if (event.transitionType != ActivityTransition.ACTIVITY_TRANSITION_ENTER) continue
            logToConsole(context, "TransitionRecognitionActivityReceiver", "entered activity ${event.activityType}")
            storeCurrentActivityType(context, event.activityType)
            storeLog(MLog(0L, Date().time, MLog.TYPE.ACTIVITY_EVENT.name,
                JSONObject().put("activityType", event.activityType).toString()))
        }
    }
}
