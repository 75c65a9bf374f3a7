package com.briralix.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.briralix.utils.LocaleHelper

/**
 * Base of the app's screens: each one shows the language picked in the settings (CURRENT_LANGUAGE).
 */
open class MLAppCompatActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }
}
