/*
 * Runs in the foreground to refresh every ContactWidgetProvider widget twice: first with
 * WIDGET_USER_UPDATING set to true, then with it cleared. Between the two refreshes it either
 * fetches contacts through getAllContactsViaBox or, if the last fetch was under seven seconds ago,
 * just waits 100 ms. The service stops only when a WIDGET_UPDATED broadcast reaches
 * updateListener.
 */
package com.briralix.services

import android.app.Notification
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.briralix.R
import com.briralix.objectbox.providers.getAllContactsViaBox
import com.briralix.utils.logToConsole
import com.briralix.widgets.ContactWidgetProvider

import java.util.Date

/**
 * Foreground service that refreshes the contact widgets and stops once they report being updated.
 */
class ContactsWidgetService : Service() {

    /**
     * The intent is ignored, so any WIDGET_UPDATED broadcast from this app ends the service, even
     * one sent before the second refresh.
     */
    val updateListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            logToConsole("ContactsWidgetService", "widgets updated")
            killService()
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // The receiver is registered before the first refresh, so a WIDGET_UPDATED sent in reply
        // to that refresh is caught.
        ContextCompat.registerReceiver(this, updateListener, IntentFilter("WIDGET_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED)

        logToConsole("ContactsWidgetService", "Service started in Foreground")
        startForeground(323, getNotification())

        // commit() writes synchronously, so the flag is already stored when triggerUpdateWidgets
        // broadcasts.
        val sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
        sharedPreferences.edit().apply {
            putBoolean("WIDGET_USER_UPDATING", true)
            commit()
        }

        triggerUpdateWidgets()

        // Defaults to 0 when no fetch has been recorded, so the first run always takes the backend
        // branch.
        val lastUpdate = sharedPreferences.getLong("WIDGET_USER_LAST_UPDATE", 0)
        val now = Date().time

        // For example, a last update 10,000 ms ago gives 10,000 > 7,000 and fetches from the
        // backend; one 3,000 ms ago takes the cached branch.
        if((now - lastUpdate) > (1000 * 7)) {
            logToConsole("ContactsWidgetService", "Requesting from backend")
            // get the update directly from backend
            getAllContactsViaBox(this, { info ->
                sharedPreferences.edit().apply {
                    putBoolean("WIDGET_USER_UPDATING", false)
                    // Only the backend branch records a new timestamp, so cached runs do not push
                    // the seven-second window forward.
                    putLong("WIDGET_USER_LAST_UPDATE", Date().time)
                    commit()
                }
                triggerUpdateWidgets()
            }, true, true, { })
        }
        else{
            logToConsole("ContactsWidgetService", "Update cached")
            // simulate update
            Handler(Looper.getMainLooper()).postDelayed({
                // Clears the flag 100 ms after the first refresh and leaves
                // WIDGET_USER_LAST_UPDATE unchanged.
                sharedPreferences.edit().apply {
                    putBoolean("WIDGET_USER_UPDATING", false)
                    commit()
                }
                triggerUpdateWidgets()
            }, 100)
        }


        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(updateListener)
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun triggerUpdateWidgets() {
        val widgetManager = AppWidgetManager.getInstance(this)
        // Looks up every placed instance of ContactWidgetProvider; an empty array is still
        // broadcast.
        val widgetIds = widgetManager.getAppWidgetIds(ComponentName(this, ContactWidgetProvider::class.java))
        val updateIntent = Intent(this, ContactWidgetProvider::class.java)
        updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        sendBroadcast(updateIntent)
    }

    private fun killService() {
        logToConsole("ContactsWidgetService", "killing widget service")
        // Passing true also removes the foreground notification.
        stopForeground(true)
        stopSelf()
    }

    private fun getNotification(): Notification {
        val notification = NotificationCompat.Builder(this, getString(R.string.service_notification_channel_id))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R.drawable.ic_widgets_black_24dp)
                .setWhen(System.currentTimeMillis())
                .setVibrate(longArrayOf(0))
                .setContentTitle(getString(R.string.updating_your_contact_widgets))
                .setContentText("")
        return notification.build()
    }
}
