/*
 * Tracks the device location through the fused location provider, which delivers batched fixes to
 * a broadcast receiver through one PendingIntent, and publishes whether updates are running as
 * LiveData. checkLocationSettingAndPreferences is the entry point: it asks whether any zone needs
 * sharing, then grades device settings, permissions and the stored preference, and starts updates
 * for some outcomes before passing the result on. stopLocationUpdates removes the same
 * PendingIntent that startLocationUpdates registered.
 */
package com.briralix.managers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briralix.broadcastReceivers.BackgroundLocationBroadcastReceiver
import com.briralix.listeners.SimpleResultListener
import com.briralix.objectbox.providers.getAllZonesFromBox
import com.briralix.retrofit.models.RfPermission
import com.briralix.utils.PendingIntentUtils
import com.briralix.utils.areLocationSettingsOn
import com.briralix.utils.canAccessBackgroundLocation
import com.briralix.utils.canAccessForegroundLocation
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import java.util.concurrent.TimeUnit

class MyLocationManager private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: MyLocationManager? = null

        /**
         * Double-checked locking with the volatile field: the outer read skips the lock once
         * INSTANCE is set, and the inner read stops two racing threads from both constructing.
         * Only the first call's Context is kept; later calls ignore their argument.
         */
        fun getInstance(context: Context): MyLocationManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: MyLocationManager(context).also { INSTANCE = it }
            }
    }

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * Asks for high-accuracy fixes about every 180,000 ms, accepts them as often as every 30,000
     * ms when they are available sooner, and lets the provider hold fixes for up to 180,000 ms and
     * deliver them in one batch.
     */
    private val locationRequest: LocationRequest =
        LocationRequest().apply {
            interval = TimeUnit.MINUTES.toMillis(3)
            fastestInterval = TimeUnit.SECONDS.toMillis(30)
            maxWaitTime = TimeUnit.MINUTES.toMillis(3)
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

    /**
     * Lazy, so a single PendingIntent is built and shared by requestLocationUpdates and
     * removeLocationUpdates, which lets removal match the registration.
     */
    private val locationUpdatePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, BackgroundLocationBroadcastReceiver::class.java)
        intent.action = "com.briralix.broadcastReceivers.BackgroundLocationBroadcastReceiver.PROCESS_UPDATES"

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // replaces its extras instead of creating a second one.
        PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE // mutable: the location result is filled in
        )
    }

    private val _receivingLocationUpdates = MutableLiveData<Boolean>(false)
    val receivingLocationUpdates: LiveData<Boolean>
        get() = _receivingLocationUpdates

    /**
     * Marks updates as running before the request, registers the PendingIntent, then broadcasts
     * the last cached fix at once so listeners need not wait up to three minutes for the first
     * batch.
     */
    private fun startLocationUpdates() {
        logToConsole(context, "startLocationUpdates()")
        try {
            _receivingLocationUpdates.postValue(true)
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationUpdatePendingIntent
            )
            // Broadcast the last known location right away
            getLastKnownLocation { location ->
                location?.let {
                    // setPackage limits delivery to receivers in this app's own package; a null
                    // last location sends nothing.
                    context.sendBroadcast(
                        Intent("com.briralix.LOCATION_UPDATE_INTENT").setPackage(context.packageName).apply {
                            putExtra("latitude", it.latitude)
                            putExtra("longitude", it.longitude)
                            putExtra("accuracy", it.accuracy)
                            putExtra("timestamp", it.time)
                            putExtra("source", 7)
                        }
                    )
                }
            }
        } catch (permissionRevoked: SecurityException) {
            logException(context, permissionRevoked)

            _receivingLocationUpdates.postValue(false)

            logToConsole(context, "Location permission revoked; details: $permissionRevoked")
        }
    }

    fun stopLocationUpdates() {
        logToConsole(context, "stopLocationUpdates()")
        // Setting value directly needs the main thread, unlike postValue in startLocationUpdates,
        // so this method must be called on the main thread.
        _receivingLocationUpdates.value = false
        fusedLocationClient.removeLocationUpdates(locationUpdatePendingIntent)
    }

    /**
     * The result arrives asynchronously when the Task completes; the catch covers only exceptions
     * thrown while registering the listener, not ones raised inside the callback.
     */
    fun getLastKnownLocation(simpleResultListener: SimpleResultListener<Location?>) {
        try {
            fusedLocationClient.lastLocation.addOnCompleteListener {
                simpleResultListener.onResult(it.result)
            }
        } catch (e: Exception) {
            logException(context, e)
        }
    }

    fun checkLocationSettingAndPreferences(
        simpleResultListener: SimpleResultListener<LocationSettingsResult>?,
        forceStartTracking: Boolean = false
    ) {
        if (!haveToShareLocation(context) && !forceStartTracking) {
            simpleResultListener?.onResult(LocationSettingsResult.NO_NEED)
            return
        }
        getLocationSettingsAndPreferences {
            when (it) {
                // Updates start even when the in-app switch or the background permission is off.
                // For example, APP_SETTINGS_OFF starts tracking, while FOREGROUND_PERMISSION_OFF
                // and ANDROID_SETTINGS_OFF do not.
                LocationSettingsResult.OK,
                LocationSettingsResult.APP_SETTINGS_OFF,
                LocationSettingsResult.BACKGROUND_PERMISSION_OFF -> {
                    startLocationUpdates()
                }
                else -> {
                }
            }
            simpleResultListener?.onResult(it)
        }
    }

    /**
     * The checks run in a fixed order, and the first failing one decides the result: device
     * location setting, then foreground permission, then background permission, then the stored
     * preference. With location off and no permissions, the result is ANDROID_SETTINGS_OFF. The
     * listener is called once, synchronously.
     */
    fun getLocationSettingsAndPreferences(simpleResultListener: SimpleResultListener<LocationSettingsResult>?) {
        val sharedPreferences =
            context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

        if (context.areLocationSettingsOn()) {
            if (context.canAccessForegroundLocation()) {
                if (context.canAccessBackgroundLocation()) {
                    // A missing SHARING_IS_ON key counts as on.
                    if (sharedPreferences.getBoolean("SHARING_IS_ON", true)) {
                        simpleResultListener?.onResult(LocationSettingsResult.OK)
                    } else {
                        simpleResultListener?.onResult(LocationSettingsResult.APP_SETTINGS_OFF)
                    }
                } else {
                    simpleResultListener?.onResult(LocationSettingsResult.BACKGROUND_PERMISSION_OFF)
                }
            } else {
                simpleResultListener?.onResult(LocationSettingsResult.FOREGROUND_PERMISSION_OFF)
            }
        } else {
            simpleResultListener?.onResult(LocationSettingsResult.ANDROID_SETTINGS_OFF)
        }
    }


    /**
     * Returns true at the first zone whose own visibility is anything other than NOBODY. An empty
     * zone list returns false.
     */
    fun haveToShareLocation(context: Context): Boolean {
        val zones = getAllZonesFromBox()

        UserManager.getInstance().getCurrentUserId(context)

        for (zone in zones) {
            if (zone.myPermission.visibility != RfPermission.VisibilityType.NOBODY) {
                return true
            }
        }

        return false
    }
}
