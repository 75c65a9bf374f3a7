// Stand-in for the fused location client (com.google.android.gms:play-services-location): no Play services here.
// Locations come from Android's LocationManager (GPS_PROVIDER and NETWORK_PROVIDER, whichever the device has; under
// Robolectric ShadowLocationManager can be given locations). Every location the platform gives is forwarded: to a
// LocationCallback as a LocationResult on the given looper, or by sending the PendingIntent with the LocationResult
// in the Intent (LocationResult.hasResult/extractResult). A missing location permission throws SecurityException,
// as LocationManager does. Registrations are process-wide, like the real service's.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(context: Context) {
    private val context: Context = context.applicationContext ?: context
    private val locationManager = this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    val lastLocation: Task<Location>
        get() = Tasks.forResult(providers().mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time })

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        register(callback, looper ?: Looper.myLooper() ?: Looper.getMainLooper()) { location ->
            callback.onLocationResult(LocationResult.create(listOf(location)))
        }
        return Tasks.forResult(null)
    }

    fun requestLocationUpdates(request: LocationRequest, pendingIntent: PendingIntent): Task<Void> {
        register(pendingIntent, Looper.getMainLooper()) { location ->
            val fillIn = Intent().putExtra(LocationResult.EXTRA_LOCATION_RESULT, LocationResult.create(listOf(location)))
            try {
                pendingIntent.send(context, 0, fillIn)
            } catch (e: PendingIntent.CanceledException) {
                unregister(pendingIntent)
            }
        }
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        unregister(callback)
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(pendingIntent: PendingIntent): Task<Void> {
        unregister(pendingIntent)
        return Tasks.forResult(null)
    }

    private fun providers() =
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { it in locationManager.allProviders }

    private fun register(key: Any, looper: Looper, forward: (Location) -> Unit) {
        unregister(key)
        val listener = LocationListener { forward(it) }
        synchronized(registrations) { registrations[key] = locationManager to listener }
        for (provider in providers()) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener, looper)
        }
    }

    private fun unregister(key: Any) {
        val registration = synchronized(registrations) { registrations.remove(key) } ?: return
        registration.first.removeUpdates(registration.second)
    }

    companion object {
        private val registrations = HashMap<Any, Pair<LocationManager, LocationListener>>()
    }
}
