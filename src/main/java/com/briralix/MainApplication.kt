/*
 * Runs once per process start to set up shared services before any screen opens. It initialises
 * the local object store, the Facebook SDK, the Places client, notification channels, the current
 * user, the data update flags and analytics. It then applies the saved theme and ends with a
 * functionality check on the application context.
 */
package com.briralix

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.briralix.constants.RuntimeConstants
import com.briralix.managers.createNotificationChannels
import com.briralix.managers.doCheckAllFunctionality
import com.briralix.managers.setFlagsToUpdateAllData
import com.briralix.utils.initCurrentUser
import com.facebook.FacebookSdk
import com.google.android.libraries.places.api.Places
import com.google.firebase.analytics.FirebaseAnalytics
import unnamed.ObjectBox

class MainApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        val context = this

        ObjectBox.init(context)

        // The application id is set before sdkInitialize so that initialization picks it up.
        FacebookSdk.setApplicationId(RuntimeConstants.FACEBOOK_ID)
        FacebookSdk.sdkInitialize(applicationContext)

        Places.initialize(applicationContext, RuntimeConstants.PLACES_API_KEY)

        createNotificationChannels(context)

        initCurrentUser(context)

        setFlagsToUpdateAllData(context)

        FirebaseAnalytics
            .getInstance(context)
            .setAnalyticsCollectionEnabled(true)

        // Launch selected app theme
        val getPrefs = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE)
        // A missing key yields "default", and that or any other value matches neither branch, so
        // AppCompat's default night mode stays unchanged.
        when (getPrefs.getString("THEME_MODE", "default")) {
            "light" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            "dark" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }

        doCheckAllFunctionality(applicationContext)
    }
}
