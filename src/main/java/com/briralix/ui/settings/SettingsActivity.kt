/*
 * Runs a settings screen that stores location sharing, theme and language choices in the private
 * "SHARED_PREFERENCES" file and can open the system request to exempt the app from battery
 * optimization. onCreate sends clicks from the back button, both switches, the three theme images
 * and the three theme radio buttons to the one onClick dispatcher. onResume reloads the stored
 * values each time the screen returns, so the switches, radio buttons and spinner show the saved
 * state after a visit to system settings. Theme clicks go through selectTheme, which saves the
 * value and applies the night mode. A language pick is committed and followed by a restart prompt.
 */
package com.briralix.ui.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.briralix.R
import com.briralix.managers.UserLogManager
import com.briralix.managers.updateDeviceInfo
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.isBatteryOptimizationWhitelisted
import com.briralix.utils.restartApp
import com.briralix.utils.showMsgDialog
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.switchmaterial.SwitchMaterial

class SettingsActivity : MLAppCompatActivity(), View.OnClickListener {
    /**
     * In-memory copy of SHARING_IS_ON. It is reloaded on every resume, defaults to true when the
     * key is missing, and onClick flips it.
     */
    var sharingOn = false

    /**
     * Assigned in onCreate, which the lifecycle runs before onResume, so later reads in this class
     * find it set.
     */
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE)

        //buttons init
        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<SwitchMaterial>(R.id.switch_global_sharing).setOnClickListener(this)
        findViewById<SwitchMaterial>(R.id.switch_battery_optimization).setOnClickListener(this)
        findViewById<ImageView>(R.id.theme_default_img).setOnClickListener(this)
        findViewById<ImageView>(R.id.theme_white_img).setOnClickListener(this)
        findViewById<ImageView>(R.id.theme_dark_img).setOnClickListener(this)
        findViewById<MaterialRadioButton>(R.id.radioButton_default).setOnClickListener(this)
        findViewById<MaterialRadioButton>(R.id.radioButton_white).setOnClickListener(this)
        findViewById<MaterialRadioButton>(R.id.radioButton_dark).setOnClickListener(this)

        UserLogManager.log(this, "Showed", SettingsActivity::class.simpleName)
    }

    override fun onResume() {
        super.onResume()

        // Missing key gives "default". A stored value other than default/light/dark matches no
        // branch in selectTheme, so the radio buttons keep their previous state.
        val theme = sharedPreferences.getString("THEME_MODE", "default")
        sharingOn = sharedPreferences.getBoolean("SHARING_IS_ON", true)

        updateSharingSwitchState()
        // Rechecked on every resume, so the switch shows the result of the system battery dialog
        // once the user comes back.
        updateBatteryOptimizationSettings()

        // trigger is false here, so only the radio buttons are synced; the preference is not
        // rewritten and the night mode is not changed.
        selectTheme(theme, false)
        initLanguageSelector()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            com.briralix.business.R.id.imageButton_back -> {
                onBackPressed()

                UserLogManager.log(this@SettingsActivity, "Back", SettingsActivity::class.simpleName)
            }

            com.briralix.business.R.id.switch_global_sharing -> {
                // The new value comes from flipping the field, not from the switch's own checked
                // state; updateSharingSwitchState then forces the switch to match the saved value.
                sharingOn = !sharingOn
                sharedPreferences.edit().putBoolean("SHARING_IS_ON", sharingOn).apply()

                updateSharingSwitchState()
                // Called after the preference write is queued, so the new sharing flag is already
                // visible in the preferences.
                updateDeviceInfo(this@SettingsActivity)

                UserLogManager.log(this@SettingsActivity, "Click on location sharing: $sharingOn", SettingsActivity::class.simpleName)
            }

            // This click does not store anything. The switch's real state comes from
            // isBatteryOptimizationWhitelisted the next time onResume runs.
            com.briralix.business.R.id.switch_battery_optimization -> {
                val batteryIntent = Intent().apply {
                    action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    // The "package:" URI names this app as the subject of the exemption request.
                    data = Uri.parse("package:$packageName")
                }
                startActivity(batteryIntent)

                UserLogManager.log(this@SettingsActivity, "Click on optimize battery", SettingsActivity::class.simpleName)
            }

            com.briralix.business.R.id.theme_default_img -> selectTheme("default", true)
            com.briralix.business.R.id.theme_white_img -> selectTheme("light", true)
            com.briralix.business.R.id.theme_dark_img -> selectTheme("dark", true)

            com.briralix.business.R.id.radioButton_default -> selectTheme("default", true)
            com.briralix.business.R.id.radioButton_white -> selectTheme("light", true)
            com.briralix.business.R.id.radioButton_dark -> selectTheme("dark", true)
        }
    }

    /**
     * While true, the next onItemSelected call is treated as the spinner's automatic callback and
     * ignored, so no language is saved and no restart is offered.
     */
    var initialSelection: Boolean = true

    private fun initLanguageSelector() {
        // The listener is installed again on every resume. The skip flag is set only before the
        // first install, since later installs get no automatic callback to consume it.
        if (findViewById<Spinner>(R.id.spinnerLanguage).onItemSelectedListener == null) {
            initialSelection = true
        }

        findViewById<Spinner>(R.id.spinnerLanguage).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (initialSelection) {
                    // The first callback only clears the flag, with no write and no dialog.
                    initialSelection = false
                } else {
                    // Spinner positions map to codes 0→default, 1→en, 2→de, 3→ru, the reverse of
                    // initCurrentLanguage. Any other position writes nothing but still reaches the
                    // restart dialog.
                    when (position) {
                        0 -> { // Default
                            val editor = sharedPreferences.edit()
                            editor.putString("CURRENT_LANGUAGE", "default")
                            // commit writes synchronously, so the new language is saved before the
                            // dialog's restartApp callback can run.
                            editor.commit()
                        }
                        1 -> { // English
                            val editor = sharedPreferences.edit()
                            editor.putString("CURRENT_LANGUAGE", "en")
                            editor.commit()
                        }
                        2 -> { // German
                            val editor = sharedPreferences.edit()
                            editor.putString("CURRENT_LANGUAGE", "de")
                            editor.commit()
                        }
                        3 -> { // Russian
                            val editor = sharedPreferences.edit()
                            editor.putString("CURRENT_LANGUAGE", "ru")
                            editor.commit()
                        }
                    }

                    // The restart runs only from the dialog's callback, so the new language is
                    // used only after the user confirms.
                    showMsgDialog(this@SettingsActivity, R.string.warning, R.string.you_need_to_restart_app_to_update_current_language) {
                        restartApp(this@SettingsActivity)
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Runs after the listener is installed. setSelection(position, false) is not animated, and
        // its callback, if any, is the one that the initialSelection flag skips.
        initCurrentLanguage()
    }

    private fun updateSharingSwitchState() {
        // The switch and its label are both set from sharingOn, so a tap that flipped the switch
        // visually is overridden by the stored value.
        if (sharingOn) {
            findViewById<SwitchMaterial>(R.id.switch_global_sharing).isChecked = true
            findViewById<TextView>(R.id.textView_global_sharing).setText(R.string.sharing_on)
        } else {
            findViewById<SwitchMaterial>(R.id.switch_global_sharing).isChecked = false
            findViewById<TextView>(R.id.textView_global_sharing).setText(R.string.sharing_off)
        }
    }

    private fun updateBatteryOptimizationSettings() {
        // When whitelisted, the switch is disabled and checked because there is nothing to
        // request. Otherwise it is enabled and unchecked, so a tap opens the system request.
        if (isBatteryOptimizationWhitelisted(this)) {
            findViewById<SwitchMaterial>(R.id.switch_battery_optimization).isEnabled = false
            findViewById<SwitchMaterial>(R.id.switch_battery_optimization).isChecked = true
            findViewById<TextView>(R.id.textView_battery_optimization).setText(getString(R.string.battery_optimization_on))
        } else {
            findViewById<SwitchMaterial>(R.id.switch_battery_optimization).isEnabled = true
            findViewById<SwitchMaterial>(R.id.switch_battery_optimization).isChecked = false
            findViewById<TextView>(R.id.textView_battery_optimization).setText(getString(R.string.battery_optimization_off))
        }
    }

    private fun initCurrentLanguage() {
        // A stored code outside the four known ones sets no selection, leaving the spinner on its
        // current item.
        when (sharedPreferences.getString("CURRENT_LANGUAGE", "default")) {
            "default" -> {
                findViewById<Spinner>(R.id.spinnerLanguage).setSelection(0, false)
            }
            "en" -> {
                findViewById<Spinner>(R.id.spinnerLanguage).setSelection(1, false)
            }
            "de" -> {
                findViewById<Spinner>(R.id.spinnerLanguage).setSelection(2, false)
            }
            "ru" -> {
                findViewById<Spinner>(R.id.spinnerLanguage).setSelection(3, false)
            }
        }
    }

    /**
     * With trigger true, the theme is saved, the click is logged and the night mode is applied.
     * Example: theme_white_img passes "light", which saves "light", checks only the white radio
     * button and sets MODE_NIGHT_NO. "default" maps to MODE_NIGHT_FOLLOW_SYSTEM and "dark" to
     * MODE_NIGHT_YES.
     */
    private fun selectTheme(themeName: String?, trigger: Boolean) {
        if (trigger) {
            // This local variable shadows the field but opens the same file by the same name, so
            // the write reaches the preferences that onResume reads.
            val sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE)
            sharedPreferences.edit().putString("THEME_MODE", themeName).apply()

            UserLogManager.log(this, "Click on select theme $themeName", SettingsActivity::class.simpleName)
        }

        // A null or unknown name matches no branch. With trigger true it is still saved, but no
        // radio button or night mode changes.
        when (themeName) {
            "default" -> {
                findViewById<MaterialRadioButton>(R.id.radioButton_default).isChecked = true
                findViewById<MaterialRadioButton>(R.id.radioButton_white).isChecked = false
                findViewById<MaterialRadioButton>(R.id.radioButton_dark).isChecked = false

                if (trigger) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
            }
            "light" -> {
                findViewById<MaterialRadioButton>(R.id.radioButton_default).isChecked = false
                findViewById<MaterialRadioButton>(R.id.radioButton_white).isChecked = true
                findViewById<MaterialRadioButton>(R.id.radioButton_dark).isChecked = false

                if (trigger) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }
            "dark" -> {
                findViewById<MaterialRadioButton>(R.id.radioButton_default).isChecked = false
                findViewById<MaterialRadioButton>(R.id.radioButton_white).isChecked = false
                findViewById<MaterialRadioButton>(R.id.radioButton_dark).isChecked = true

                if (trigger) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
            }
        }
    }
}
