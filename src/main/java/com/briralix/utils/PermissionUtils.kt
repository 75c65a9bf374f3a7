/*
 * Each check compares ContextCompat.checkSelfPermission with PERMISSION_GRANTED, so it reflects
 * the grant state at the moment of the call. The receiver forms forward to top-level versions.
 */
package com.briralix.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Only fine location counts here; a grant of coarse location alone gives false.
 */
fun canAccessForegroundLocation(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

/**
 * The JvmName avoids a clash with the top-level function of the same JVM signature.
 */
@JvmName("canAccessForegroundLocationOf")
fun Context.canAccessForegroundLocation(): Boolean = canAccessForegroundLocation(this)

fun Context?.canAccessBackgroundLocation(): Boolean = canAccessBackgroundLocation(this)

fun canAccessActivityTracking(context: Context): Boolean =
    // ACTIVITY_RECOGNITION is a runtime permission from API 29; before that it is granted at install.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
    else
        true

fun canAccessCamera(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
