/*
 * Serves in-process clients with a bound service that requests a high-accuracy fused fix every
 * second while a client is bound. Each fix is broadcast inside the app as
 * LOCATION_UPDATE_MAIN_INTENT and then run through processLocation and
 * finalizeCheckLocationInZones. onBind and onRebind request updates and also start the service.
 * onUnbind removes updates and calls stopSelf. Clients reach the instance through LocalBinder, and
 * every fix is tagged with source 2.
 */
package com.briralix.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper

import com.briralix.managers.finalizeCheckLocationInZones
import com.briralix.managers.processLocation
import com.briralix.objectbox.models.MLocation
import com.briralix.utils.LocaleHelper
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import java.util.concurrent.TimeUnit

/**
 * A bound service that requests frequent location updates while a client is bound and
 * broadcasts every new location.
 */
class MainActivityLocationUpdatesService : Service() {

    // FusedLocationProviderClient - Main class for receiving location updates.
    private var mFusedLocationClient: FusedLocationProviderClient? = null

    // LocationRequest - Requirements for the location updates, i.e., how often you should receive
    // updates, the priority, etc.
    private val mLocationRequest: LocationRequest

    // LocationCallback - Called when FusedLocationProviderClient has a new Location.
    private var mLocationCallback: LocationCallback? = null

    private var mLocation: Location? = null

    init {
        // Interval, fastest interval and maximum batching wait are all 1 s, so fixes are meant to
        // arrive about once a second without batching.
        mLocationRequest = LocationRequest()
            .apply {
                interval = TimeUnit.SECONDS.toMillis(1)
                fastestInterval = TimeUnit.SECONDS.toMillis(1)
                maxWaitTime = TimeUnit.SECONDS.toMillis(1)
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
    }


    override fun onCreate() {
        logToConsole(this, TAG, "onCreate service")
        mFusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)

        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // Only the newest fix of each result is handled.
                val location: Location? = locationResult.lastLocation
                if (location != null) {
                    onNewLocation(location)
                }
            }
        }

        // The background thread is started here and its looper is quit in onDestroy. Location
        // callbacks are delivered on the main looper, not on this thread.
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        mServiceHandler = Handler(handlerThread.looper)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mChangingConfiguration = true
    }

    /**
     * Every bind requests updates, and every client receives the same mBinder instance.
     */
    override fun onBind(intent: Intent?): IBinder? {
        logToConsole(this, TAG, "in onBind()")
        mChangingConfiguration = false
        requestLocationUpdates()
        return mBinder
    }

    override fun onRebind(intent: Intent?) {
        logToConsole(this, TAG, "in onRebind()")
        mChangingConfiguration = false
        requestLocationUpdates()
        super.onRebind(intent)
    }

    /**
     * Returning true makes later binds arrive through onRebind, which requests updates again.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        logToConsole(this, TAG, "Last client unbound from service")
        removeLocationUpdates()
        return true // Allow clients to rebind in onRebind().
    }

    override fun onDestroy() {
        logToConsole(this, TAG, "onDestroy MainActivityLocationUpdatesService")
        try {
            // Pending handler messages are cleared before the thread's looper is quit.
            mServiceHandler!!.removeCallbacksAndMessages(null)
            mServiceHandler!!.looper.quitSafely()
            removeLocationUpdates()
        } catch (exception: Exception) {
            logToConsole(this, TAG, "onDestroy MainActivityLocationUpdatesService failed ${exception.message}")
        }
    }

    /**
     * Makes a request for location updates. Note that in this sample we merely log the
     * [SecurityException].
     */
    private fun requestLocationUpdates() {
        logToConsole(this, TAG, "Requesting location updates")

        // Puts the service in the started state as well as the bound one. The matching stopSelf is
        // in removeLocationUpdates.
        startService(
            Intent(
                applicationContext,
                MainActivityLocationUpdatesService::class.java
            )
        )

        try {
            // The same callback instance must be passed to removeLocationUpdates for removal to
            // take effect.
            mLocationCallback?.let {
                mFusedLocationClient!!.requestLocationUpdates(
                    mLocationRequest,
                    it, Looper.getMainLooper()
                )
            }

        } catch (unlikely: SecurityException) {
            logToConsole(this, TAG, "Lost location permission. Could not request updates. $unlikely")
        }
    }

    /**
     * Removes location updates. Note that in this sample we merely log the
     * [SecurityException].
     */
    private fun removeLocationUpdates() {
        logToConsole(this, TAG, "Removing location updates")
        try {
            mLocationCallback?.let {
                mFusedLocationClient!!.removeLocationUpdates(it)
            }
            // Inside the try, so stopSelf is skipped when removal throws a SecurityException.
            stopSelf()
        } catch (unlikely: SecurityException) {
            logToConsole(this, TAG, "Lost location permission. Could not remove updates. $unlikely")
        }
    }

    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    inner class LocalBinder : Binder() {
        /**
         * Returns the outer service instance, so a bound client in the same process calls its
         * methods directly.
         */
        val service: MainActivityLocationUpdatesService
            get() = this@MainActivityLocationUpdatesService
    }

    private fun onNewLocation(location: Location) {
        logToConsole(this, TAG, "New location (MAIN ACTIVITY): ${location.accuracy}m")

        // Source is fixed at 2 for every fix from this service.
        val newLocation = MLocation(
            id = 0,
            timestamp = location.time,
            latitude = location.latitude,
            longitude = location.longitude,
            accuracy = location.accuracy,
            source = 2
        )

        try {
            // setPackage limits delivery to receivers in this app.
            sendBroadcast(Intent("LOCATION_UPDATE_MAIN_INTENT").setPackage(packageName).apply {
                putExtra("latitude", location.latitude)
                putExtra("longitude", location.longitude)
                putExtra("accuracy", location.accuracy)
                putExtra("timestamp", location.time)
                putExtra("source", 2)
            })

            // Zone checks are finalised only when processLocation, called with skipFix true,
            // returns true.
            if (processLocation(context = this, mLocation = newLocation, skipFix = true)) {
                finalizeCheckLocationInZones(
                    context = this,
                    mLocation = newLocation,
                    listOfLocations = null,
                    simpleOnCompleteListener = null
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            logException(this, exception)
            logToConsole(this, TAG, "Some error happens")
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    private val TAG = "MainActivityLocationUpdatesService"

    // Handler running on the service's own background thread.
    private var mServiceHandler: Handler? = null

    /**
     * Set when the configuration changes and cleared when a client binds.
     */
    private var mChangingConfiguration = false

    private val NOTIFICATION_ID = 12345687

    /**
     * One binder instance is shared by all clients.
     */
    private val mBinder: IBinder = LocalBinder()

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Start requests do nothing here. START_NOT_STICKY means the system does not recreate the
        // service after killing it.
        return START_NOT_STICKY
    }
}
