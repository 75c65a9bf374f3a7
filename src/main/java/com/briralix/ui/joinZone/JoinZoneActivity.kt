/*
 * Hosts the zone-joining flow. It starts with the link fragment, then takes a join code from the
 * launch intent, either from the "code" extra or from the last path segment of the intent's data
 * URI, and hands it to that fragment. When an invite is found, the header shows the zone name and
 * category image, and a details fragment is added into the same container. A granted result for
 * request code 5 opens the fragment's QR scanner. Back navigation always returns to the main
 * screen.
 */
package com.briralix.ui.joinZone

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.briralix.R
import com.briralix.managers.UserLogManager
import com.briralix.managers.checkNotificationIntent
import com.briralix.retrofit.models.RfZoneInviteDetails
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.joinZone.components.JoinZoneDetailsFragment
import com.briralix.ui.joinZone.components.JoinZoneLinkFragment
import com.briralix.ui.main.MainScreenActivity
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.logToConsole

class JoinZoneActivity : MLAppCompatActivity(), View.OnClickListener {

    lateinit var joinZoneLinkFragment: JoinZoneLinkFragment;
    /**
     * Only assigned once an invite with zone details has been found.
     */
    lateinit var joinZoneDetailsFragment: JoinZoneDetailsFragment;
    /**
     * Holds the last intent read, so each intent object is processed at most once.
     */
    private var handledIntent: Intent? = null;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_zone)
        // Runs on the launch intent before any views or fragments are set up.
        checkNotificationIntent(intent, this);

        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this);

        joinZoneLinkFragment = JoinZoneLinkFragment();
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, joinZoneLinkFragment).commit();
        // The fragment gets its parent reference right after the commit is queued.
        joinZoneLinkFragment.attachParent(this);
        UserLogManager.log(this, "Showed", JoinZoneActivity::class.simpleName);
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the link fragment
        // always exists by the time the intent is read. An intent already handled is skipped.
        checkCodeFromIntent();
    }

    /**
     * Replacing the activity's intent gives it a new identity, so the check below sees it as
     * unhandled.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent);
        checkCodeFromIntent();
    }

    /**
     * -> PERMISSION RESULT
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            5 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission was granted, so the scan that needed it can proceed.
                    joinZoneLinkFragment.openQrScanner();
                } else {
                    logToConsole(this, "PERMISSION RESULT NOT OK");
                }
            }
        }
    }
    // <- PERMISSION RESULT

    /**
     * CHECK INTENT
     */
    private fun checkCodeFromIntent() {
        // This compares object identity, not content. The same intent seen again on a later resume
        // is ignored, so the join is not repeated.
        if (intent === handledIntent) return;
        handledIntent = intent;
        val code = intent?.extras?.getString("code");
        code?.let {
            joinZoneLinkFragment.joinZoneFromIntent(code);
        }
        // Both sources are checked independently. If an intent carries a "code" extra and a data
        // URI, the fragment is called twice.
        val invite = this.intent.data;
        // For example, a URI ending in "/abc123" gives "abc123" as the invite code.
        val inviteCode = invite?.lastPathSegment;
        inviteCode?.let {
            joinZoneLinkFragment.joinZoneFromIntent(inviteCode);
        }
    }
    // <- CHECK INTENT

    /**
     * INVITE FOUND
     */
    fun onInviteFound(
        zoneDetails: RfZoneInviteDetails,
        inviteCode: String
    ) {
        showZoneDetails(zoneDetails, inviteCode)
    }
    // <- INVITE FOUND


    /**
     * SHOW ZONE DETAILS
     */
    private fun showZoneDetails(
        zoneDetails: RfZoneInviteDetails?,
        inviteCode: String
    ) {
        zoneDetails?.let {
            findViewById<TextView>(R.id.textView_titleZoneDetails).text = zoneDetails.zone?.name;
            findViewById<ImageView>(R.id.image_category).setImageResource(
                getZoneCategoryImg(
                    zoneDetails.zone!!.type,
                    zoneDetails.zone!!.category
                )
            );
            // The fragment is added, not replaced, so the link fragment stays in the container
            // beneath it.
            joinZoneDetailsFragment = JoinZoneDetailsFragment(zoneDetails, inviteCode);
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, joinZoneDetailsFragment).commit();
        }
    }
    // <- SHOW ZONE DETAILS

    /**
     * BACK BUTTON
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainScreenActivity::class.java);
        intent.apply {
            // CLEAR_TOP removes any activities above an existing main screen instance in the task
            // instead of stacking a new one on top.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        }
        startActivity(intent);
        finish();
        UserLogManager.log(this, "Back", JoinZoneActivity::class.simpleName);
    }
    // <- BACK BUTTON

    /**
     * ON CLICK
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.briralix.business.R.id.imageButton_back -> {
                onBackPressed();
            }
        }
    }
    // <- ON CLICK
}
