/*
 * Checks whether a service of the given class is among the running services that ActivityManager
 * reports, matching on the fully qualified class name.
 */
package com.briralix.utils

import android.app.ActivityManager
import android.content.Context

@Suppress("DEPRECATION")
fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}
