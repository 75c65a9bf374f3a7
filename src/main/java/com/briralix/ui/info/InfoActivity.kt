/*
 * Shows an info screen with a fixed version label and links that open release notes, privacy and
 * terms pages under RuntimeConstants.BASE_URL in an external viewer. It also has a button that
 * takes the user to the app's store listing. onCreate sets inline listeners for the links, while
 * the store button is routed through the activity's own onClick. Opening the screen and tapping
 * the store button are both recorded through UserLogManager, and the tap also logs a Firebase
 * Analytics event.
 */
package com.briralix.ui.info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.briralix.R
import com.briralix.constants.RuntimeConstants
import com.briralix.managers.UserLogManager
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.openAppInPlayStore
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class InfoActivity : MLAppCompatActivity(), View.OnClickListener {
        var progressCount = 1

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_info)

                // The version is a fixed literal, not read from package info.
                findViewById<TextView>(R.id.version_name).text = "6.5.2"

                findViewById<TextView>(R.id.release_notes).setOnClickListener {
                        val url = "${RuntimeConstants.BASE_URL}/blog/#releases"

                        // ACTION_VIEW with the parsed URI hands off to whichever app handles it;
                        // startActivity throws ActivityNotFoundException if none can.
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)

                        startActivity(i)
                }

                findViewById<TextView>(R.id.link_privacy).setOnClickListener {
                        val url = "${RuntimeConstants.BASE_URL}/privacy/"

                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)

                        startActivity(i)
                }

                findViewById<TextView>(R.id.link_terms).setOnClickListener {
                        val url = "${RuntimeConstants.BASE_URL}/terms/"

                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)

                        startActivity(i)
                }

                UserLogManager.log(this, "Showed",
                        InfoActivity::class.java.simpleName)

                // Registering this activity as the listener sends the tap to onClick below.
                findViewById<MaterialButton>(R.id.open_in_play_store_btn).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
                // A null view matches no branch and is ignored.
                when (v?.id) {
                        R.id.open_in_play_store_btn -> {
                                UserLogManager.log(this, "Click review on Google Play",
                                        InfoActivity::class.java.simpleName)
                                // An empty Bundle sends the event without parameters.
                                Firebase.analytics.logEvent("click_rate_google_play", Bundle())
                                openAppInPlayStore(this)
                        }
                }
        }
}
