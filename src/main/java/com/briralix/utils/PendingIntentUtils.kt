package com.briralix.utils

import android.app.PendingIntent
import android.os.Build

class PendingIntentUtils {
    companion object {
        /**
         * From Android 12 (S), a mutability flag is required. FLAG_IMMUTABLE replaces
         * FLAG_ONE_SHOT there, so one-shot behaviour applies only below S.
         */
        val defaultPendingIntentFlags: Int
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        PendingIntent.FLAG_IMMUTABLE
                    else
                        PendingIntent.FLAG_ONE_SHOT

        // Callers write getDefaultPendingIntentFlags(); the JVM name keeps it apart from the property's getter.
        @JvmName("defaultPendingIntentFlagsValue")
        fun getDefaultPendingIntentFlags(): Int = defaultPendingIntentFlags

        /**
         * Below S, FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent. On S+,
         * FLAG_IMMUTABLE is added to FLAG_UPDATE_CURRENT.
         */
        val updateCurrentPendingIntentFlags: Int
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    else
                        PendingIntent.FLAG_UPDATE_CURRENT
    }
}
