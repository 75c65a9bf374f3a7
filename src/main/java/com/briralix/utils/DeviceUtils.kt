/*
 * Device queries on a Context: whether a network is connected, screen height, and dp-to-pixel
 * conversion, plus receiver forms forwarding to top-level helpers.
 */
package com.briralix.utils

import android.content.Context
import android.net.ConnectivityManager
import kotlin.math.roundToInt

@Suppress("DEPRECATION")
fun isNetworkProviderOn(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    // A null at any step of the chain gives false.
    return connectivityManager?.activeNetworkInfo?.isConnected == true
}

fun Context.areLocationSettingsOn(): Boolean = areLocationSettingsOn(this)

fun Context.isMyServiceRunning(serviceClass: Class<*>): Boolean = isMyServiceRunning(this, serviceClass)

fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

/**
 * Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, giving 14.
 */
fun fromDp(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

/**
 * The JvmName keeps this extension apart on the JVM from fromDp(Context, Int), whose signature
 * matches it.
 */
@JvmName("fromDpOf")
fun Context.fromDp(dp: Int): Int = fromDp(this, dp)
