// Stand-in for activity recognition (com.google.android.gms:play-services-location): no Play services and no motion
// sensor here; transition updates are accepted and never fire.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object ActivityRecognition {
    @JvmStatic
    fun getClient(context: Context) = ActivityRecognitionClient()
}

class ActivityRecognitionClient internal constructor() {
    fun requestActivityTransitionUpdates(request: ActivityTransitionRequest, pendingIntent: PendingIntent): Task<Void> =
        Tasks.forResult(null)

    fun removeActivityUpdates(pendingIntent: PendingIntent): Task<Void> = Tasks.forResult(null)
}
