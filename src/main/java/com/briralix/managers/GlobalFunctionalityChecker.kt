/*
 * Starts three background checks from one entry point, each bound to the application context. The
 * first is a fifteen-minute wake-up alarm that fires SettingsCheckerReceiver. The second is a
 * runtime receiver for location-provider changes, and the third is activity tracking. The receiver
 * is unregistered before it is registered again, and the alarm's PendingIntent is rebuilt with a
 * fixed request code so the earlier one can be cancelled. Repeated calls therefore leave one
 * receiver and one pending alarm.
 */
package com.briralix.managers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock
import com.briralix.broadcastReceivers.LocationSettingsStateReceiver
import com.briralix.broadcastReceivers.SettingsCheckerReceiver
import com.briralix.utils.PendingIntentUtils
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import java.util.concurrent.TimeUnit

/**
 * Request code for the checker PendingIntent; cancel and reschedule match the earlier alarm only
 * because this code and the intent stay the same on every call.
 */
const val SETTINGS_CHECKER_INTENT_ID = 101
/**
 * One top-level instance, so the unregister call targets the same object that an earlier call
 * registered.
 */
val locationSettingsStateReceiver =  LocationSettingsStateReceiver() // make it static instance to register/unregister


/**
 * applicationContext is passed down so that registration and unregistration use the same Context,
 * which unregisterReceiver requires, and no caller such as an activity is held.
 */
fun doCheckAllFunctionality(context: Context){

    triggerLocationSettingsCheckerWork( context.applicationContext)
    triggerLocationStateRegistrar( context.applicationContext)
    registerActivityTracker(context.applicationContext)

}

fun triggerLocationStateRegistrar(context: Context){

        // register for location changes but first unregister to not register twice
        try{
            // On the first call nothing is registered yet, so unregisterReceiver throws
            // IllegalArgumentException; the catch turns that into a log line and registration
            // still follows.
            context.unregisterReceiver(locationSettingsStateReceiver)
        }catch (e: Exception){
            logToConsole(context, "LocationSettingsStateReceiver: error, ${e.message}" )
            e.printStackTrace()
        }
        val locationIntentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        context.registerReceiver(locationSettingsStateReceiver, locationIntentFilter)
        logToConsole(context, "LocationSettingsStateReceiver: registered")

}


fun triggerLocationSettingsCheckerWork(context: Context){
    logToConsole(context, "GlobalFunctionalityChecker",
        "startLocationSettingsCheckerWork"
    )

    val alarmManager =  context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

    val intent = Intent(context, SettingsCheckerReceiver::class.java)
    intent.action = "com.briralix.SETTINGS_CHECKER_INTENT"
    // The same component, action and request code each time make getBroadcast return a
    // PendingIntent equal to any earlier one, which is what lets cancel below remove it.
    val pend = PendingIntent.getBroadcast(context, SETTINGS_CHECKER_INTENT_ID, intent,
        PendingIntentUtils.getDefaultPendingIntentFlags()
    )

    if(pend != null && alarmManager != null) {
        try {
            alarmManager!!.cancel(pend)
            logToConsole(
                context,
                "GlobalFunctionalityChecker",
                "canceled old alarm manager job"
            )
        } catch (e:Exception) {
            e.printStackTrace()
            logToConsole(
                context,
                "GlobalFunctionalityChecker",
                "failed cancellation of old alarm manager job ${e.message}"
            )
            logException(context, e)
        }
    }

    if      (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// If the build version is at least Marshmallow.
        // Schedules one alarm on the since-boot clock that wakes the device. For example, at
        // elapsedRealtime 1,000,000 ms it fires at 1,900,000 ms, since 15 minutes is 900,000 ms.
        // On API 23 and later the AllowWhileIdle variant may also fire during Doze.
        alarmManager?.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TimeUnit.MINUTES.toMillis(15),  pend )
        // check again after 15 minutes
    }
    else {
        alarmManager?.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TimeUnit.MINUTES.toMillis(15),   pend )
    }

    logToConsole(context, "GlobalFunctionalityChecker",
        "added new alarm manager job"
    )

}


fun registerActivityTracker(context: Context){
    startTrackingActivity(context)

}
