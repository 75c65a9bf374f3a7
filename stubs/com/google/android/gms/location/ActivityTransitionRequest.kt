// Stand-in for activity recognition's ActivityTransitionRequest (com.google.android.gms:play-services-location).
package com.google.android.gms.location

class ActivityTransitionRequest(transitions: List<ActivityTransition>) {
    val transitions: List<ActivityTransition> = ArrayList(transitions)
}
