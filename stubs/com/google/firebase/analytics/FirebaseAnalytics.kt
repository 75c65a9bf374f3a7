// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): no Google service here; the logged events
// are kept in memory (events: name and parameters, in order) where a test can read them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    private var collectionEnabled = true
    internal val events: MutableList<Pair<String, Bundle?>> = mutableListOf()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) synchronized(events) { events.add(name to params) }
    }

    object Event {
        const val SIGN_UP = "sign_up"
    }

    object Param {
        const val METHOD = "method"
    }

    companion object {
        internal val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
