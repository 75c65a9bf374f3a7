package com.briralix.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * The app language is kept in SHARED_PREFERENCES under CURRENT_LANGUAGE ("default", "en", "de", "ru"),
 * written by SettingsActivity; "default" follows the system.
 */
object LocaleHelper {

    // Returns the context with the chosen language applied, or the context itself for "default".
    fun wrap(context: Context?): Context? {
        if (context == null) return null
        val language = getStoredLanguage(context) ?: return context
        val locale = Locale(language)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    fun getSystemLanguage(activity: Activity): String =
        Resources.getSystem().configuration.locales[0].language

    // The language the app shows: the stored one, else the system's.
    fun getCurrentLanguage(context: Context): String? =
        getStoredLanguage(context) ?: Resources.getSystem().configuration.locales[0].language

    private fun getStoredLanguage(context: Context): String? {
        val language = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("CURRENT_LANGUAGE", "default")
        return if (language == null || language == "default") null else language
    }
}
