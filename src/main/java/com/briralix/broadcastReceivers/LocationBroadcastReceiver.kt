package com.briralix.broadcastReceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.briralix.objectbox.models.MLocation

/**
 * Receives the location broadcasts (extras latitude, longitude, accuracy, timestamp, source) and
 * hands each one on as an MLocation.
 */
abstract class LocationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val location = MLocation(
            0,
            intent.getLongExtra("timestamp", 0L),
            intent.getDoubleExtra("latitude", 0.0),
            intent.getDoubleExtra("longitude", 0.0),
            intent.getFloatExtra("accuracy", 0f),
            intent.getIntExtra("source", 0)
        )
        onLocationChanged(location)
    }

    abstract fun onLocationChanged(location: MLocation)
}
