/*
 * Runs a foreground service that turns fused location fixes and in-app location broadcasts into
 * MLocation records and sends them through the zone-checking functions while the device is close
 * to a zone edge. onStartCommand reads the start intent's extras. A tap on the notification action
 * removes updates and stops the service. A start from the activity tracker requests updates after
 * a settings check. Otherwise a receiver for LOCATION_UPDATE_INTENT is registered once. Both the
 * fused callback and that receiver end in onNewLocation(MLocation), which either stops the service
 * or processes the fix. sourceType, read from each start intent, chooses the notification icon and
 * title and the distance thresholds.
 */
package com.briralix.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.briralix.R
import com.briralix.broadcastReceivers.LocationBroadcastReceiver
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.MyLocationManager
import com.briralix.managers.finalizeCheckLocationInZones
import com.briralix.managers.minDistanceToTheNextZoneEdge
import com.briralix.managers.processLocation
import com.briralix.objectbox.models.MLocation
import com.briralix.ui.info.PhysicalInfoActivity
import com.briralix.utils.LocaleHelper
import com.briralix.utils.PendingIntentUtils
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import java.util.concurrent.TimeUnit

class ForegroundLocationUpdatesService : Service() {
    /**
     * The same ID is passed to startForeground and to notify in onNewLocation, so each repost
     * replaces the one ongoing notification instead of adding another.
     */
    private val NOTIFICATION_ID = 122225678

    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Created in onCreate. Removal only works with the same callback instance used in the request.
     * Both request and remove skip the client call when this is null.
     */
    private var mLocationCallback: LocationCallback? = null
    private val mLocationRequest: LocationRequest
    /**
     * Holds the last converted fix so the Location overload can hand it to the MLocation overload.
     */
    private var mLocation: MLocation? = null
    private var mNotificationManager: NotificationManager? = null
    /**
     * Overwritten on every start from the activity_type extra. -1 means no type was supplied,
     * which gives the generic notification title and no content intent.
     */
    private var sourceType: Int = -1
    private lateinit var myLocationBroadcastReceiver: LocationBroadcastReceiver
    /**
     * Keeps repeated starts from registering the receiver twice. onDestroy unregisters inside
     * try/catch because a start that returns early never registers it.
     */
    private var receiverRegistered: Boolean = false

    /**
     * killMe clears this and an activity-tracker start sets it again. onNewLocation reposts the
     * notification only while it is true, so a stopped service does not post it again.
     */
    private var alive: Boolean = true

    init {
        // Asks for fixes about every 15 s, never faster than every 11 s, and lets them be batched
        // for up to 20 s.
        mLocationRequest = LocationRequest().apply {
            interval = TimeUnit.SECONDS.toMillis(15)
            fastestInterval = TimeUnit.SECONDS.toMillis(11)
            maxWaitTime = TimeUnit.SECONDS.toMillis(20)
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    override fun onCreate() {
        logToConsole(this, "onCreate service")
        mFusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // Only the newest fix of a batched result is used; earlier fixes in the batch are
                // ignored.
                val location: Location? = locationResult.lastLocation
                if (location != null) {
                    onNewLocation(location)
                }
            }
        }


        mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Broadcast locations arrive already as MLocation, so they skip the conversion step and go
        // straight to the zone check.
        myLocationBroadcastReceiver = object : LocationBroadcastReceiver() {
            override fun onLocationChanged(location: MLocation) {
                onNewLocation(location)
            }
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val startedFromNotification = intent.getBooleanExtra(
            "com.briralix.LocationUpdatesService.started_from_notification",
            false
        )

        val startedFromActivityTracker = intent.getBooleanExtra(
            "com.briralix.LocationUpdatesService.started_from_activity_tracker",
            false
        )

        val startedToUpdateCurrentSource = intent.getBooleanExtra(
            "com.briralix.LocationUpdatesService.EXTRA_UPDATE_CURRENT_SOURCE",
            false
        )

        // Read before the notification is built below, so the foreground notification already
        // shows this start's icon and title.
        sourceType = intent.getIntExtra("com.briralix.LocationUpdatesService.activity_type", -1)

        logToConsole(
            this,
            "Service started in Foreground. " +
                    "startedFromNotification: $startedFromNotification, " +
                    "startedFromActivityTracker: $startedFromActivityTracker, " +
                    "startedToUpdateCurrentSource:$startedToUpdateCurrentSource, " +
                    "sourceType: $sourceType"
        )

        // Called before any branch, so every start posts the foreground notification first,
        // including one that stops the service right away.
        startForeground(NOTIFICATION_ID, getNotification())

        // True only for the intent built in getNotification, which the notification's close action
        // sends back to this service.
        if (startedFromNotification) {
            logToConsole(this, "Service will be killed")
            removeLocationUpdates()
            killMe()
        }

        if (startedFromActivityTracker) {
            alive = true
            requestLocationUpdates()
        }

        // This start only refreshes sourceType and the notification, so it returns before the
        // receiver is registered.
        if (startedToUpdateCurrentSource) {
            return START_NOT_STICKY
        }


        if (!receiverRegistered) {
            ContextCompat.registerReceiver(this, myLocationBroadcastReceiver, IntentFilter().apply {
                addAction("com.briralix.LOCATION_UPDATE_INTENT")
            }, ContextCompat.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
        }

        return START_NOT_STICKY
    }

    /**
     * alive is cleared first so a location handled afterwards does not repost the notification;
     * stopForeground(true) also removes it.
     */
    private fun killMe() {
        alive = false
        stopForeground(true)
        stopSelf()
    }

    override fun onDestroy() {
        removeLocationUpdates()
        try {
            unregisterReceiver(myLocationBroadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Makes a request for location updates
     */
    private fun requestLocationUpdates() {
        val context = this
        logToConsole(context, "Requesting location updates")
        try {
            // The settings check reports back through a callback. Updates are requested only on
            // OK; any other result stops the service. Fixes are delivered on the looper of the
            // thread running that callback.
            MyLocationManager.getInstance(applicationContext)
                .getLocationSettingsAndPreferences {
                    if (it == LocationSettingsResult.OK) {
                        mLocationCallback?.let {
                            mFusedLocationClient!!.requestLocationUpdates(
                                mLocationRequest,
                                it, Looper.myLooper()
                            )
                        }
                    } else {
                        logToConsole(context, "Location is not available: Provider off?")
                        killMe()
                    }
                }

        } catch (exception: Exception) {
            // Only exceptions thrown while starting the settings check are caught here, not ones
            // raised later inside the callback.
            logException(context, exception)
            logToConsole(context, "Lost location permission. Could not request updates. $exception")
        }
    }

    /**
     * Removes location updates.
     */
    private fun removeLocationUpdates() {
        val context = this
        logToConsole(context, "Removing location updates")
        try {
            mLocationCallback?.let {
                mFusedLocationClient!!.removeLocationUpdates(it)
            }
        } catch (exception: Exception) {
            logException(context, exception)
            logToConsole(context, "Lost location permission. Could not remove updates. $exception")
        }
    }

    /**
     * Rebuilt on every call so the icon and title follow the current sourceType. The service
     * PendingIntent carries the flag that onStartCommand treats as a request to stop.
     */
    private fun getNotification(): Notification {
        val context = this
        val intent = Intent(
            context,
            ForegroundLocationUpdatesService::class.java
        )

        // Extra to help us figure out if we arrived in onStartCommand via the notification or not.
        intent.putExtra("com.briralix.LocationUpdatesService.started_from_notification", true)

        // The PendingIntent that leads to a call to onStartCommand() in this service.
        val servicePendingIntent = PendingIntent.getService(
            context,
            0, intent, PendingIntentUtils.getDefaultPendingIntentFlags()
        )

        // The PendingIntent to launch activity.
        val activityPendingIntent = PendingIntent.getActivity(
            context, 0,
            Intent(context, PhysicalInfoActivity::class.java),
            PendingIntentUtils.getDefaultPendingIntentFlags()
        )


        val builder = NotificationCompat.Builder(context, getString(R.string.service_notification_channel_id))
            .addAction(
                NotificationCompat.Action.Builder(
                    R.drawable.ic_close, getString(R.string.i_am_not_moving),
                    servicePendingIntent
                ).build()
            )
            .addAction(
                androidx.core.app.NotificationCompat.Action.Builder(
                    R.drawable.ic_info, getString(R.string.details),
                    activityPendingIntent
                ).build()
            )
            .setOngoing(true)
            .setVibrate(longArrayOf(0))
            .setSound(null)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setSmallIcon(getSmallLogoBySourceType(sourceType))
            .setWhen(System.currentTimeMillis())


        // Only with a known source type does tapping the notification body open
        // PhysicalInfoActivity. Otherwise only the Details action opens it.
        if (sourceType != -1) {
            builder.setContentTitle(
                getString(R.string.we_are_updating_your_location_while_you) + " " +
                        activityEventToText(sourceType) + "! " + getString(R.string.tap_for_more_info)
            )

            builder.setContentIntent(activityPendingIntent)
        } else {
            builder.setContentTitle(getString(R.string.we_are_updating_your_location))
        }

        return builder.build()
    }

    /**
     * STILL has its own text, but any type not listed, including -1, falls back to the walking
     * text.
     */
    private fun activityEventToText(sourceType: Int): String {
        return when (sourceType) {
            DetectedActivity.STILL -> getString(R.string.still)
            DetectedActivity.IN_VEHICLE -> getString(R.string.in_vehicle)
            DetectedActivity.WALKING -> getString(R.string.walking)
            DetectedActivity.RUNNING -> getString(R.string.running)
            DetectedActivity.ON_BICYCLE -> getString(R.string.on_bicycle)
            else -> getString(R.string.walking)
        }
    }

    /**
     * Maps four DetectedActivity types to the source codes stored in MLocation. Any other value,
     * including STILL and -1, is stored unchanged.
     */
    private val mSourceType: Int
        get() = when (sourceType) {
            DetectedActivity.IN_VEHICLE -> 3
            DetectedActivity.ON_BICYCLE -> 4
            DetectedActivity.WALKING -> 6
            DetectedActivity.RUNNING -> 5
            else -> sourceType
        }

    private fun onNewLocation(location: Location) {
        logToConsole(this, "New location (FOREGROUND): ${location.accuracy}m")

        // id 0 is passed for every new record. The source code comes from mSourceType, not from
        // the raw sourceType.
        mLocation = MLocation(
            id = 0,
            timestamp = location.time,
            latitude = location.latitude,
            longitude = location.longitude,
            accuracy = location.accuracy,
            source = mSourceType
        )

        onNewLocation(mLocation!!)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    private fun onNewLocation(location: MLocation) {
        try {
            // The branches are checked in order, and any distance above 1000 m stops the service
            // whatever the source type. For example, 800 m goes on to processLocation, while 1200
            // m calls killMe.
            val minMetersToTheNextZoneEdge = minDistanceToTheNextZoneEdge(location)
            logToConsole(
                this,
                "Min distance to the next zone edge: $minMetersToTheNextZoneEdge"
            )
            // A null distance stops the service at once, before any processing.
            if (null == minMetersToTheNextZoneEdge) {
                killMe()
            } else if (sourceType == DetectedActivity.IN_VEHICLE && minMetersToTheNextZoneEdge > 5000) {
                logToConsole(
                    this,
                    "client needs at least 3 min to arrive to the next zone, we can kill this service for now (speed 100 kmh)"
                )

                killMe()
            } else if (sourceType == DetectedActivity.ON_BICYCLE && minMetersToTheNextZoneEdge > 2500) {
                logToConsole(
                    this,
                    "client needs at least 3 min to arrive to the next zone, we can kill this service for now (speed 50 kmh)"
                )

                killMe()
            } else if (minMetersToTheNextZoneEdge > 1000) {
                logToConsole(
                    this,
                    "client needs at least 3 min to arrive to the next zone, we can kill this service for now (speed 10 kmh)"
                )

                killMe()
            } else if (processLocation(context = this, mLocation = location, skipFix = true)) {
                finalizeCheckLocationInZones(
                    context = this,
                    mLocation = location,
                    listOfLocations = null,
                    simpleOnCompleteListener = null
                )
            }
        } catch (exception: Exception) {
            // Errors are logged and swallowed, so the notification update below still runs for a
            // fix that failed.
            exception.printStackTrace()
            logException(this, exception)
            logToConsole(this, "Some error happens")
        }

        // After any killMe above, alive is false, so a stopped service does not repost its
        // notification.
        if (alive) {
            mNotificationManager!!.notify(NOTIFICATION_ID, getNotification())
        }
    }

    /**
     * STILL, -1 and any unlisted type all get the walking icon.
     */
    private fun getSmallLogoBySourceType(sourceType: Int): Int {
        return when (sourceType) {
            DetectedActivity.IN_VEHICLE -> R.drawable.ic_driving
            DetectedActivity.ON_BICYCLE -> R.drawable.ic_bicycle
            DetectedActivity.WALKING -> R.drawable.ic_walking
            DetectedActivity.RUNNING -> R.drawable.ic_running

            else -> R.drawable.ic_walking
        }
    }
}
