// Stand-in for activity recognition's DetectedActivity constants (com.google.android.gms:play-services-location).
package com.google.android.gms.location

class DetectedActivity private constructor() {
    companion object {
        const val IN_VEHICLE = 0
        const val ON_BICYCLE = 1
        const val STILL = 3
        const val WALKING = 7
        const val RUNNING = 8
    }
}
