package com.briralix.utils

import android.content.Context
import android.util.Log

/**
 * Writes the exception with its stack trace to the log file (see logToFile).
 */
fun logException(context: Context?, e: Throwable) {
    e.printStackTrace()
    logToFile(context, "EXCEPTION", Log.getStackTraceString(e))
}

// Without a Context the log file can't be reached, so the exception goes to the system log only.
fun logException(e: Throwable) {
    Log.e("EXCEPTION", Log.getStackTraceString(e))
}

@JvmName("logExceptionOf")
fun Context?.logException(e: Throwable) = logException(this, e)

fun Context?.logToConsole(text: String) = logToConsole(this, text)

fun Context?.logToConsole(tag: String, text: String) = logToConsole(this, tag, text)
