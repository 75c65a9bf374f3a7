// Stand-in for fused location's LocationRequest (com.google.android.gms:play-services-location); the stand-in client
// forwards every platform location whatever the request asks.
package com.google.android.gms.location

class LocationRequest {
    var interval: Long = 3_600_000L
    var fastestInterval: Long = 600_000L
    var maxWaitTime: Long = 0L
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    }
}
