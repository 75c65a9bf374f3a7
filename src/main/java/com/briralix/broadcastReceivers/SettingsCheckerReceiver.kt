package com.briralix.broadcastReceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.MyLocationManager
import com.briralix.managers.triggerLocationSettingsCheckerWork
import com.briralix.managers.updateDeviceInfo
import com.briralix.objectbox.models.MLog
import com.briralix.objectbox.providers.storeLog
import com.briralix.utils.logToConsole
import org.json.JSONObject
import java.util.Date

/**
 * The periodic self-check set by GlobalFunctionalityChecker: re-checks the location settings,
 * restarts location tracking when they allow it, logs the outcome (MLog SETTINGS_WORKER) and sets
 * the next alarm, since each alarm fires once.
 */
class SettingsCheckerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        logToConsole(context, "SettingsCheckerReceiver", "periodic settings check")
        MyLocationManager.getInstance(context.applicationContext).checkLocationSettingAndPreferences(
            SimpleResultListener<LocationSettingsResult> { result ->
                storeLog(MLog(0L, Date().time, MLog.TYPE.SETTINGS_WORKER.name,
                    JSONObject().put("locationSettings", result.name).toString()))
                context.updateDeviceInfo()
            }
        )
        triggerLocationSettingsCheckerWork(context.applicationContext)
    }
}
