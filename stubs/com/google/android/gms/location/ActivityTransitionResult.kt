// Stand-in for activity recognition's ActivityTransitionResult (com.google.android.gms:play-services-location): the
// transitions of one update, carried in an Intent extra (EXTRA_ACTIVITY_TRANSITION_RESULT). The stand-in client sends
// none (no motion sensor here); a test can put one in the Intent it hands to the receiver.
package com.google.android.gms.location

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class ActivityTransitionResult(transitionEvents: List<ActivityTransitionEvent>) : Parcelable {
    val transitionEvents: List<ActivityTransitionEvent> = ArrayList(transitionEvents)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(transitionEvents.size)
        for (event in transitionEvents) {
            dest.writeInt(event.activityType)
            dest.writeInt(event.transitionType)
            dest.writeLong(event.elapsedRealTimeNanos)
        }
    }

    companion object {
        internal const val EXTRA_ACTIVITY_TRANSITION_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"

        @JvmStatic
        fun hasResult(intent: Intent?): Boolean = intent?.hasExtra(EXTRA_ACTIVITY_TRANSITION_RESULT) == true

        @JvmStatic
        fun extractResult(intent: Intent?): ActivityTransitionResult? =
            if (hasResult(intent)) intent!!.getParcelableExtra(EXTRA_ACTIVITY_TRANSITION_RESULT) else null

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActivityTransitionResult> {
            override fun createFromParcel(source: Parcel) = ActivityTransitionResult(
                List(source.readInt()) { ActivityTransitionEvent(source.readInt(), source.readInt(), source.readLong()) })

            override fun newArray(size: Int) = arrayOfNulls<ActivityTransitionResult>(size)
        }
    }
}
