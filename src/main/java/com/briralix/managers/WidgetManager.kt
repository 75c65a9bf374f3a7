/*
 * Singleton helper that refreshes the contact widgets. It collects the ids of every placed
 * ContactWidgetProvider widget and sends that provider an explicit APPWIDGET_UPDATE broadcast
 * carrying those ids.
 */
package com.briralix.managers

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.briralix.widgets.ContactWidgetProvider

object WidgetManager {

    // Asks the contact widget provider to redraw every placed widget.
    fun updateContactsWidget(context: Context) {
        val ids = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, ContactWidgetProvider::class.java))
        // With no widget placed, no broadcast is sent.
        if (ids.isEmpty()) return
        val intent = Intent(context, ContactWidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
    }
}
