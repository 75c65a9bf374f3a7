/*
 * Reacts to location provider changes by rechecking the location settings. When Android's location
 * setting is off, it posts a notification that opens the system location settings; otherwise it
 * cancels that notification. In both cases it then updates the device info. Show and cancel share
 * notification id -2, so at most one such notification is present and cancelling removes it.
 */
package com.briralix.broadcastReceivers

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.MyLocationManager
import com.briralix.managers.updateDeviceInfo
import com.briralix.utils.PendingIntentUtils
import com.briralix.utils.logToConsole

class LocationSettingsStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other actions delivered to this receiver are ignored.
        if (intent.action == "android.location.PROVIDERS_CHANGED") {
            logToConsole(context, "LocationSettingsStateReceiver: state changed")
            MyLocationManager.getInstance(context).checkLocationSettingAndPreferences(
                SimpleResultListener<LocationSettingsResult> { locationSettingsResult ->

                    if (locationSettingsResult == LocationSettingsResult.ANDROID_SETTINGS_OFF) {
                        showNotificationToSwitchOnLocationSettings(context)
                    } else {
                        cancelNotificationToSwitchOnLocationSettings(context)
                    }

                    context.updateDeviceInfo()
                }
            )
        }
    }

    private fun showNotificationToSwitchOnLocationSettings(context: Context) {
        val channelId = context.getString(R.string.location_settings_notification_channel_id)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // The request code keeps the low 28 bits of the current time, which always fits a
        // non-negative Int, so postings at different milliseconds use different request codes.
        val contentIntent = PendingIntent.getActivity(
            context,
            (System.currentTimeMillis() and 0xfffffff).toInt(), intent, PendingIntentUtils.defaultPendingIntentFlags
        )
        // Auto-cancel removes the notification once the user taps it to open the settings, and the
        // big text style shows the full location-access message.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_logo)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentIntent(contentIntent)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(context.getString(R.string.at_zone_needs_location_access))
            )
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same id replaces any earlier notification instead of adding a
        // second one.
        notificationManager.notify(-2, notificationBuilder.build())
    }

    private fun cancelNotificationToSwitchOnLocationSettings(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(-2)
    }
}
