/*
 * Inflates the view binding into the content view and wires its single button to log the click and
 * then open the system's notification settings page for this app's own package.
 */
package com.briralix.ui.info

import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import com.briralix.databinding.ActivityPhysicalInfoBinding
import com.briralix.managers.UserLogManager
import com.briralix.ui.MLAppCompatActivity

/**
 * Opened from the "details" action of the location-updates notification: explains the notification
 * and leads to the app's notification settings.
 */
class PhysicalInfoActivity : MLAppCompatActivity() {
    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    private lateinit var binding: ActivityPhysicalInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhysicalInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.openNotificationSettings.setOnClickListener {
            UserLogManager.log(this, "Click open notification settings",
                PhysicalInfoActivity::class.java.simpleName)
            // This settings action needs EXTRA_APP_PACKAGE to know which app's page to show, and
            // packageName names this app.
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            startActivity(intent)
        }
    }
}
