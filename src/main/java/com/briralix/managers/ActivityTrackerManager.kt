/*
 * Registers for activity-transition updates from Google Play services and keeps the last
 * recognized activity in shared preferences. startTrackingActivity requests ENTER events for five
 * activities, delivered as broadcasts to TransitionRecognitionActivityReceiver through one
 * PendingIntent. Before registering, it removes any updates tied to that PendingIntent, and it
 * registers only after the removal finishes, whether the removal succeeded or failed. Without the
 * activity-tracking permission, nothing is requested.
 */
package com.briralix.managers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.briralix.broadcastReceivers.TransitionRecognitionActivityReceiver
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.utils.PendingIntentUtils
import com.briralix.utils.canAccessActivityTracking
import com.briralix.utils.logToConsole
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity

/**
 * wants to init activity tracking
 */
fun startTrackingActivity(context: Context) {

  logToConsole(context, "TransitionRecognitionActivityService", "startTrackingActivity")

  // Only ENTER transitions are requested, so the receiver hears when an activity starts, not when
  // it ends.
  val transitions = mutableListOf<ActivityTransition>()

  transitions.add(
    ActivityTransition.Builder()
      .setActivityType(DetectedActivity.STILL)
      .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
      .build()
  )

  transitions.add(
    ActivityTransition.Builder()
      .setActivityType(DetectedActivity.WALKING)
      .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
      .build()
  )

  transitions.add(
    ActivityTransition.Builder()
      .setActivityType(DetectedActivity.RUNNING)
      .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
      .build()
  )

  transitions.add(
    ActivityTransition.Builder()
      .setActivityType(DetectedActivity.IN_VEHICLE)
      .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
      .build()
  )
  transitions.add(
    ActivityTransition.Builder()
      .setActivityType(DetectedActivity.ON_BICYCLE)
      .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
      .build()
  )

  val request =
    ActivityTransitionRequest(transitions)


  val intent = Intent(
    context,
    TransitionRecognitionActivityReceiver::class.java
  )

  // Request code 1 with the same receiver Intent yields a matching PendingIntent on each call, so
  // the removal below targets the registration made by an earlier call. FLAG_UPDATE_CURRENT keeps
  // that identity while refreshing the extras.
  val mPendingIntent =
    PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE) // mutable: the transition result is filled in


  if (canAccessActivityTracking(context)) {
    // Registration runs inside the completion callback, so it starts only once the removal has
    // finished.
    removeActivityUpdatesButtonHandler(context, mPendingIntent) {

      // Registers for Transition API request
      val task = ActivityRecognition.getClient(context)
        .requestActivityTransitionUpdates(request, mPendingIntent)
      task.addOnSuccessListener {
        logToConsole(context, "TransitionRecognitionActivityService", "on successful connected to activity tracking")
      }
      task.addOnFailureListener { e: Exception ->
        logToConsole(context, "TransitionRecognitionActivityService", "on failed connection to activity tracking ${e.message}")
      }
    }
  } else {
    logToConsole(context, "TransitionRecognitionActivityService", "Has no permission to track user activity")
  }
}

/**
 * Removes activity transitions for the user.
 */
fun removeActivityUpdatesButtonHandler(
  context: Context,
  mPendingIntent: PendingIntent,
  simpleOnCompleteListener: SimpleOnCompleteListener
) {
  // Both success and failure call onComplete, so the caller continues even when removal fails or
  // there was nothing to remove.
  val task = ActivityRecognition.getClient(context).removeActivityUpdates(mPendingIntent)
  task.addOnSuccessListener {
    logToConsole(context, "TransitionRecognitionActivityService", "Removed activity updates successfully ")
    simpleOnCompleteListener.onComplete()
  }

  task.addOnFailureListener { e: Exception ->
    e.printStackTrace()
    logToConsole(context, "TransitionRecognitionActivityService", "Failed to remove activity updates ${e.message}")
    simpleOnCompleteListener.onComplete()
  }
}

/**
 * Overwrites the previous value under CURRENT_ACTIVITY, and commit writes it synchronously.
 */
fun storeCurrentActivityType(context: Context, activity: Int) {
  val preferencesEditor =
    context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
  preferencesEditor.putInt("CURRENT_ACTIVITY", activity)
  preferencesEditor.commit()
}
