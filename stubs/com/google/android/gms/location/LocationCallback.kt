// Stand-in for fused location's LocationCallback (com.google.android.gms:play-services-location).
package com.google.android.gms.location

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}
