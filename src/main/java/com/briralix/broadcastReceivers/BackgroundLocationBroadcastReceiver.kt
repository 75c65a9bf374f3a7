/*
 * Handles location results that the fused location provider delivers by broadcast while
 * MainActivityLocationUpdatesService is not running. The newest fix is rebroadcast inside the app
 * package and turned into an MLocation. When neither foreground location service is running, the
 * stored activity value and the distance to the nearest zone edge then decide between starting
 * ForegroundLocationUpdatesService and passing the fix to processLocation. A broadcast without a
 * result only triggers a location-settings check, which logs when Android settings are off.
 */
package com.briralix.broadcastReceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.MyLocationManager
import com.briralix.managers.minDistanceToTheNextZoneEdge
import com.briralix.managers.processLocation
import com.briralix.objectbox.models.MLocation
import com.briralix.services.ForegroundLocationFixService
import com.briralix.services.ForegroundLocationUpdatesService
import com.briralix.services.MainActivityLocationUpdatesService
import com.briralix.utils.isMyServiceRunning
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.android.gms.location.LocationResult

/**
 * Receives location updates delivered in the background and checks them against the zones.
 */
class BackgroundLocationBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * This is the action string the receiver checks; intents with any other action are ignored
         * after the service check.
         */
        const val ACTION_PROCESS_UPDATES =
            "com.briralix.broadcastReceivers.BackgroundLocationBroadcastReceiver.PROCESS_UPDATES"
    }

    lateinit var wakeLock: PowerManager.WakeLock

    override fun onReceive(context: Context, intent: Intent) {
        logToConsole(context, "BackgroundLocationBroadcastReceiver.onReceive() context:$context, intent:$intent")
        val appContext = context.applicationContext

        // While MainActivityLocationUpdatesService runs, the fix is dropped here entirely: nothing
        // is rebroadcast or processed on this path.
        if (appContext.isMyServiceRunning(MainActivityLocationUpdatesService::class.java)) {
            logToConsole(context, "BackgroundLocationBroadcastReceiver: skip checking as MainActivityLocationUpdatesService already running")
            return
        }

        if (intent.action == ACTION_PROCESS_UPDATES) {
            if (LocationResult.hasResult(intent)) {
                LocationResult.extractResult(intent)?.let { locationResult ->
                    val location = locationResult.lastLocation
                    logToConsole(context, "New location (BACKGROUND): ${location?.accuracy}m")
                    if (location != null) {
                        // The rebroadcast is limited to this app's package and carries latitude,
                        // longitude, accuracy, time and a source of 0, so in-app listeners see the
                        // fix even when it is not processed below.
                        val locationIntent = Intent("com.briralix.LOCATION_UPDATE_INTENT")
                        locationIntent.setPackage(context.packageName)
                        locationIntent.putExtra("latitude", location.latitude)
                        locationIntent.putExtra("longitude", location.longitude)
                        locationIntent.putExtra("accuracy", location.accuracy)
                        locationIntent.putExtra("timestamp", location.time)
                        locationIntent.putExtra("source", 0)
                        context.sendBroadcast(locationIntent)

                        // The first and last arguments are fixed at 0; the time, coordinates and
                        // accuracy come from the fix.
                        val mLocation = MLocation(
                            0,
                            location.time,
                            location.latitude,
                            location.longitude,
                            location.accuracy,
                            0
                        )

                        try {
                            // If either foreground location service is already running, the fix is
                            // only rebroadcast.
                            if (!context.isMyServiceRunning(ForegroundLocationUpdatesService::class.java)
                                && !context.isMyServiceRunning(ForegroundLocationFixService::class.java)
                            ) {
                                val sharedPreferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

                                // A missing CURRENT_ACTIVITY key reads as 3, and the value 3 sends
                                // the fix straight to processLocation with no distance check.
                                val currentActivity = sharedPreferences.getInt("CURRENT_ACTIVITY", 3)
                                if (currentActivity != 3) {
                                    // try to track for next 3 minutes
                                    val minDistanceToTheNextZoneEdge = minDistanceToTheNextZoneEdge(mLocation)
                                    logToConsole(context, "Background: Min distance to the next zone edge: $minDistanceToTheNextZoneEdge")
                                    // A null distance skips both the service start and
                                    // processLocation, so the fix is only rebroadcast.
                                    if (minDistanceToTheNextZoneEdge != null) {
                                        // The value from minDistanceToTheNextZoneEdge is compared
                                        // against 4900 for activity 0, 2400 for activity 1, and
                                        // 900 for any activity. For example, activity 1 at 3000
                                        // processes the fix here, while activity 1 at 2000, or any
                                        // activity at 800, starts the foreground service.
                                        if ((currentActivity == 0 && minDistanceToTheNextZoneEdge < 70 * 70)
                                            || (currentActivity == 1 && minDistanceToTheNextZoneEdge < 40 * 60)
                                            || minDistanceToTheNextZoneEdge < 30 * 30
                                        ) {
                                            logToConsole(
                                                context,
                                                "start foreground activity to track within 3 minutes. currentActivity: $currentActivity, minDistanceToNextZoneEdge: $minDistanceToTheNextZoneEdge"
                                            )

                                            // The intent marks the start as coming from the
                                            // activity tracker and carries the activity value read
                                            // above.
                                            val serviceIntent = Intent(context, ForegroundLocationUpdatesService::class.java)
                                            serviceIntent.putExtra(
                                                "com.briralix.LocationUpdatesService.started_from_activity_tracker",
                                                true
                                            )
                                            serviceIntent.putExtra("com.briralix.LocationUpdatesService.activity_type", currentActivity)
                                            // Android O and later require startForegroundService
                                            // to start a service from the background; older
                                            // versions use startService.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                context.startForegroundService(serviceIntent)
                                            } else {
                                                context.startService(serviceIntent)
                                            }
                                        } else {
                                            processLocation(context, mLocation)
                                        }
                                    }
                                } else {
                                    processLocation(context, mLocation)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            context.logException(e)
                            logToConsole(context, "Some error happens")
                        }
                    }
                }
            } else {
                logToConsole(context, "No result on locations")
                // Without a result, the receiver only queries the location settings and logs when
                // they are off; no fix is processed.
                MyLocationManager.getInstance(context).getLocationSettingsAndPreferences { locationSettingsResult: LocationSettingsResult? ->
                    if (locationSettingsResult == LocationSettingsResult.ANDROID_SETTINGS_OFF) {
                        logToConsole(context, "Android settings are switched off")
                    }
                }
            }
        }
    }

    private fun startWakelock(context: Context) {
        try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationLoggerService:LogLocation")
            wakeLock.acquire(5 * 60 * 1000L /*5 minutes*/)
        } catch (e: Exception) {
            e.printStackTrace()
            context.logException(e)
        }
    }

    private fun stopWakelock(context: Context) {
        try {
            wakeLock.release()
        } catch (e: Exception) {
            e.printStackTrace()
            context.logException(e)
        }
    }
}
