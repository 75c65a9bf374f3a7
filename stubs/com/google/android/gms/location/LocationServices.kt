// Stand-in for fused location (com.google.android.gms:play-services-location): no Play services here; the client is
// fed by Android's LocationManager (see FusedLocationProviderClient.kt).
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}
