// Stand-in for activity recognition's ActivityTransitionEvent (com.google.android.gms:play-services-location).
package com.google.android.gms.location

class ActivityTransitionEvent(val activityType: Int, val transitionType: Int, val elapsedRealTimeNanos: Long)
