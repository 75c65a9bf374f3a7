// Stand-in for activity recognition's ActivityTransition (com.google.android.gms:play-services-location).
package com.google.android.gms.location

class ActivityTransition private constructor(val activityType: Int, val transitionType: Int) {
    class Builder {
        private var activityType = -1
        private var transitionType = -1

        fun setActivityType(activityType: Int): Builder = apply { this.activityType = activityType }

        fun setActivityTransition(transitionType: Int): Builder = apply { this.transitionType = transitionType }

        fun build(): ActivityTransition {
            check(activityType != -1) { "Activity type not set." }
            check(transitionType != -1) { "Activity transition type not set." }
            return ActivityTransition(activityType, transitionType)
        }
    }

    companion object {
        /**
         * Google's ACTIVITY_TRANSITION_EXIT (1) has no counterpart here.
         */
        const val ACTIVITY_TRANSITION_ENTER = 0
    }
}
