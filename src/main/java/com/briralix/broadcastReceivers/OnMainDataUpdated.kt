package com.briralix.broadcastReceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Base of the receivers that refresh a screen when notifyMainDataUpdate reports new zone data.
 */
open class OnMainDataUpdated : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }
}
