/*
 * Gathers fresh locations while running in the foreground, then settles whether the user is inside
 * or outside the zones passed in the LIST_OF_LOCATIONS JSON array. Locations come from two
 * sources, network and GPS updates to this LocationListener and LOCATION_UPDATE_INTENT broadcasts,
 * and both feed collectedLocations. Every 30 seconds tickToStop checks what has arrived. With two
 * or more locations, it either logs a FAILED_FIX and stops (when no significant motion, recent
 * activity or recent failed fix backs the readings) or hands the newest most accurate reading to
 * finalizeCheckLocationInZones. With fewer, it retries up to three more times. Every exit,
 * including a three-minute timer, runs killService.
 */
package com.briralix.services

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.TriggerEvent
import android.hardware.TriggerEventListener
import android.hardware.SensorManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.briralix.R
import com.briralix.broadcastReceivers.LocationBroadcastReceiver
import com.briralix.managers.finalizeCheckLocationInZones
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.models.MLog
import com.briralix.objectbox.providers.getLastLogByType
import com.briralix.objectbox.providers.getLastLogsByType
import com.briralix.objectbox.providers.storeLocation
import com.briralix.objectbox.providers.storeLog
import com.briralix.utils.LocaleHelper
import com.briralix.utils.getBatteryLevel
import com.briralix.utils.logToConsole

import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects several location updates before finalizing the in/out zone check for the given locations.
 */
class ForegroundLocationFixService : Service(), LocationListener {

    /**
     * Set only by platform updates; while it is null the notification shows no progress
     * percentage.
     */
    private var mLocation: Location? = null
    private lateinit var mNotificationManager: NotificationManager
    /**
     * Filled by both onLocationChanged and the broadcast receiver, and read by tickToStop.
     */
    private val collectedLocations: MutableList<MLocation> = mutableListOf()
    private lateinit var locationManager: LocationManager
    /**
     * Holds both the periodic check and the three-minute stopService callback, so killService
     * cancels both with one call.
     */
    private val handler = Handler()
    /**
     * getNotification reads this array, so it must be assigned before startForeground is called.
     */
    private lateinit var listOfLocations: JSONArray
    /**
     * Sets the delay between checks and the span that the notification percentage is measured
     * against.
     */
    private var secondsForNextValidation = 30L
    private lateinit var myLocationBroadcastReceiver: LocationBroadcastReceiver
    private lateinit var sensorManager: SensorManager
    private lateinit var triggerListener: TriggerEventListener
    private var significantMotionDetected: Boolean = false
    /**
     * One first check plus three retries allows four checks of 30 s each, 120 s in total, before
     * the three-minute timer fires.
     */
    private var retries: Int = 3
    /**
     * Set when the service object is built and never reset, so the percentage keeps rising across
     * retries.
     */
    private val startTime: Long = Date().time

    override fun onCreate() {
        logToConsole("ForegroundLocationFixService", "onCreate service to validate in/out states")

        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // A trigger sensor disables itself after one event, so the flag can only go from false to
        // true.
        triggerListener = object : TriggerEventListener() {
            override fun onTrigger(event: TriggerEvent?) {
                significantMotionDetected = true
                logToConsole("ForegroundLocationFixService", "significant motion detected!")
            }
        }

        // If the device has no such sensor, the flag stays false and only the activity and
        // failed-fix logs can let readings through.
        sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION)?.also {
            sensorManager.requestTriggerSensor(triggerListener, it)
        }

        myLocationBroadcastReceiver = object : LocationBroadcastReceiver() {
            // Broadcast locations are stored and counted, but they do not refresh the notification
            // or set mLocation.
            override fun onLocationChanged(location: MLocation) {
                collectedLocations.add(location)
                storeLocation(this@ForegroundLocationFixService, location)

                logToConsole("ForegroundLocationFixService", "New location (FIX, LISTENER): ${location.accuracy}m ${location.source}")
            }
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        logToConsole("ForegroundLocationFixService", "Service started in Foreground")
        // Each object in this array needs a boolean inZone field, which getNotification reads.
        val mustValidate = intent.getStringExtra("LIST_OF_LOCATIONS")
        listOfLocations = JSONArray(mustValidate)
        startForeground(321, getNotification())

        logToConsole("ForegroundLocationFixService", "List of locations to be checked: $mustValidate")

        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val criteria = Criteria()
        // Because enabledOnly is true, a null result means no provider is enabled.
        val bestProvider: String? = locationManager.getBestProvider(criteria, true)

        if (bestProvider == null || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The receiver is not registered yet on this path, so the unregister call inside
            // killService fails and is caught there.
            killService()
            return Service.START_NOT_STICKY
        } else {
            startTracking()
        }

        // Acts as a hard upper limit no matter how many retries remain.
        handler.postDelayed(stopService, TimeUnit.MINUTES.toMillis(3)) // stop this service after 3 minutes for safety

        val filter = IntentFilter()
        filter.addAction("com.briralix.LOCATION_UPDATE_INTENT")
        ContextCompat.registerReceiver(this, myLocationBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        return Service.START_NOT_STICKY
    }

    private fun startTracking() {
        if (locationManager.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            // A 100 ms minimum interval and a 0 m minimum distance deliver nearly every fix the
            // provider produces.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0f, this)
        }
        if (locationManager.allProviders.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0f, this)
        }

        tickToStop()
    }

    private fun tickToStop() {
        handler.postDelayed({
            if (collectedLocations.size > 1) { // more than 1 location gotten

                // if there were no significant motion detected at all the user was stationary within the time we collected the locations,
                // so this means the gotten locations are probably erroneous, so just stop this service
                if(!significantMotionDetected && !hadActivityInLastTime() && !failedFixInLastTime()){

                    if(!significantMotionDetected) {
                        logToConsole("ForegroundLocationFixService", "no motion was detected within fix time. Just ignore this location.")
                    }

                    // This log is what failedFixInLastTime finds, so a second run within ten
                    // minutes keeps its readings instead of discarding them again.
                    storeLog(MLog(0L, Date().time, MLog.TYPE.FAILED_FIX.name, JSONObject()
                            .put("collectedLocations", collectedLocations.size)
                            .put("significantMotionDetected", significantMotionDetected)
                            .toString()))

                    return@postDelayed killService()
                }

                // A smaller accuracy value means a tighter radius. For example, if the last 20
                // entries have accuracies 12, 8 and 8, the minimum is 8. The filter below then
                // scans the whole list for entries with accuracy 8 and takes the newest. first()
                // cannot fail because the sample itself matches.
                val lessInaccurate = collectedLocations.takeLast(20).minByOrNull { it.accuracy }
                lessInaccurate?.let { sampleLocation ->
                    val newestMostAccurate = collectedLocations.filter { it.accuracy == sampleLocation.accuracy }.sortedByDescending { it.timestamp }.first()
                    // The service stops only from this callback, or from the three-minute timer if
                    // the callback never runs.
                    finalizeCheckLocationInZones(this, newestMostAccurate, listOfLocations) {
                        killService()
                    }
                }
            } else {
                // A single location counts as too few and uses up a retry, just as zero does.
                if (retries > 0) {
                    retries -= 1
                    logToConsole("ForegroundLocationFixService", "Retry fix: $retries")
                    tickToStop()
                } else {
                    logToConsole("ForegroundLocationFixService", "Got no locations after all retries in FIX")
                    killService()
                }
            }
        }, TimeUnit.SECONDS.toMillis(secondsForNextValidation)) // grab default locations in given number of seconds
    }

    private fun hadActivityInLastTime(): Boolean {
        val lastLog = getLastLogByType(MLog.TYPE.ACTIVITY_EVENT.name)
        var hadActivityInLastTime = false
        lastLog?.let { log ->
            if (Date().time - log.timestamp < TimeUnit.MINUTES.toMillis(30)) { // this means that user had activity in LESS than X minutes
                hadActivityInLastTime = true
            }
        }
        logToConsole("ForegroundLocationFixService", "hadActivityInLastTime: ${hadActivityInLastTime}")
        return hadActivityInLastTime
    }

    private fun failedFixInLastTime(): Boolean {
        // The cutoff is 600,000 ms, which is ten minutes before now.
        val logs = getLastLogsByType(MLog.TYPE.FAILED_FIX.name, Date().time - 600000)
        var hadErroneousFixTime = logs.size > 0
        logToConsole("ForegroundLocationFixService", "failedFixInLastTime: ${hadErroneousFixTime}")
        return hadErroneousFixTime
    }

    private fun killService() {
        logToConsole("killing fix service")
        // Each release step has its own try, so a failure, such as an unregistered receiver, does
        // not skip the steps after it.
        try {
            locationManager.removeUpdates(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            unregisterReceiver(myLocationBroadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            sensorManager.cancelTriggerSensor(triggerListener, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        stopForeground(true)
        stopSelf()
    }

    private val stopService = Runnable {
        killService()
    }

    private fun getNotification(): Notification {
        var inZones = 0
        var notInZones = 0

        val locations = listOfLocations
        (0 until locations.length()).forEach { i ->
            val locationObj = locations.getJSONObject(i)
            // getBoolean throws if an entry has no inZone field.
            if (locationObj.getBoolean("inZone")) {
                inZones += 1
            } else {
                notInZones += 1
            }
        }

        val notification = NotificationCompat.Builder(this, getString(R.string.service_notification_channel_id))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R.drawable.ic_location_searching)
                .setWhen(System.currentTimeMillis())
                .setVibrate(longArrayOf(0))
                .setContentTitle(getString(R.string.verifying_your_location))


        var contentText = ""
        if (inZones > 0) {
            contentText += String.format(getString(R.string.you_are_in_x_zones), inZones)
        }
        if (notInZones > 0) {
            contentText += String.format(getString(R.string.you_are_out_x_zones), notInZones)
        }

        // For example, 15 s after start gives 15,000 / 30,000 = 50 %; after 30 s the value is
        // capped at 100.
        val currX = Date().time - startTime
        val total = secondsForNextValidation * 1000
        val percentage = (currX.toDouble() / total.toDouble() * 100).toInt()
        val percentageFinal = if(percentage <= 100){
            percentage
        }else{
            100
        }

        contentText = if (mLocation != null) "$contentText ($percentageFinal %)" else contentText

        notification.setContentText(contentText)

        return notification.build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onLocationChanged(location: Location) {
        mLocation = location

        // Copies time, coordinates and accuracy from the platform fix and adds the current battery
        // level.
        val newLocation = MLocation(0L, location.time, location.latitude, location.longitude, location.accuracy, 1, getBatteryLevel(this))

        collectedLocations.add(newLocation)
        storeLocation(this, newLocation)

        logToConsole("ForegroundLocationFixService", "New location (FIX): ${location.accuracy}m ${location.provider}")

        // Update notification with the new progress
        mNotificationManager.notify(321, getNotification())
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}


    override fun attachBaseContext(newBase: Context) {
        // Resources, including the notification strings, are resolved through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }
}
