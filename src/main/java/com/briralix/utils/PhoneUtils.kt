/*
 * Top-level helpers that read device and app state from Android system services and open this
 * app's store listing. Each function takes a Context and stands alone, with no shared state or
 * call order. Several catch exceptions, log them through logException and return a fallback such
 * as "unknown", 0f or false instead of throwing; areLocationSettingsOn,
 * isBatteryOptimizationWhitelisted and canAccessBackgroundLocation catch nothing.
 */
package com.briralix.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.briralix.managers.UserManager

/**
 * Reads versionName of this app's own package; on any failure it logs the exception and a console
 * message and returns "unknown".
 */
fun getAppVersion(context: Context): String {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        logException(context, e)
        logToConsole(context, "ERROR: cannot get app version: ${e.message}")
        "unknown"
    }
}

@SuppressLint("HardwareIds")
fun getDeviceId(context: Context): String {
    return try {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    } catch (e: Exception) {
        logException(context, e)
        "unknown"
    }
}

/**
 * Matches Build.MANUFACTURER case-insensitively and exactly, so "Samsung" and "SAMSUNG" both give
 * SAMSUNG; "honor" and "huawei" both map to HUAWEI, and any other maker gives UNKNOWN. The context
 * argument is not read.
 */
fun getDeviceManufacturer(context: Context): MANUFACTURER {
    val manufacturer = Build.MANUFACTURER
    return when {
        "xiaomi".equals(manufacturer, ignoreCase = true) -> MANUFACTURER.XIAOMI
        "oppo".equals(manufacturer, ignoreCase = true) -> MANUFACTURER.OPPO
        "vivo".equals(manufacturer, ignoreCase = true) -> MANUFACTURER.VIVO
        "honor".equals(manufacturer, ignoreCase = true) -> MANUFACTURER.HUAWEI
        "huawei".equals(manufacturer, ignoreCase = true) -> MANUFACTURER.HUAWEI
        "samsung".equals(manufacturer, ignoreCase = true) -> MANUFACTURER.SAMSUNG
        "google".equals(manufacturer, ignoreCase = true) -> MANUFACTURER.GOOGLE
        else -> MANUFACTURER.UNKNOWN
    }
}

/**
 * True when the device-wide location setting is on; this says nothing about whether the app holds
 * a location permission.
 */
fun areLocationSettingsOn(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return LocationManagerCompat.isLocationEnabled(locationManager)
}

fun getBatteryLevel(context: Context): Float { //returns battery level in %
    try {
        // ACTION_BATTERY_CHANGED is sticky, so registering a null receiver only returns the last
        // broadcast without subscribing; with no broadcast available the result is 0f.
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return 0f
        // Level is multiplied by 100 before dividing, so level 45 with scale 100 gives 4500 / 100
        // = 45.0 percent.
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        return (level.toFloat() / scale)
    } catch (e: Exception) {
        logException(context, e)
    }
    return 0f
}

fun openAppInPlayStore(context: Context?) {
    context?.let {
        // Uses the logged-in user's APP_PACKAGE_NAME when present, otherwise this app's own
        // package; a null context does nothing.
        val appPackageName = UserManager.getInstance().loggedInUserAndStatus?.APP_PACKAGE_NAME
            ?: context.packageName
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            // Reached when no app handles the market: scheme, so the same listing is opened as a
            // web URL; a failure there is ignored.
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            } catch (e: Exception) {
                //ignore app not found
            }
        }
    }
}

fun isBatteryOptimizationWhitelisted(context: Context): Boolean {
    // Battery optimization exists from API 23, the first level above LOLLIPOP_MR1; below that the
    // app is reported as whitelisted.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        val name = context.packageName
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        pm.isIgnoringBatteryOptimizations(name)
    } else {
        true // by default, if API < 23 is whitelisted
    }
}

/**
 * Fine location is always required; background location is checked as a separate permission only
 * on API 29 and above and counts as granted below. A null context throws at the !!.
 */
fun canAccessBackgroundLocation(context: Context?): Boolean {
    val fineLocation = ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    val backgroundLocation = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
    else
        true
    return fineLocation && backgroundLocation
}

fun isAppInstalled(context: Context, package_name: String): Boolean {
    val pm: PackageManager = context.packageManager
    return try {
        // Returns false only on NameNotFoundException; the PackageInfo is discarded, only whether
        // the lookup succeeds matters.
        pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
