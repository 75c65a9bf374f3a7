/*
 * Shows the history of one zone: onCreate reads the zone id from the intent extras and hands it to
 * SectionsPagerAdapter, whose pages fill a ViewPager linked to the tabs. Each onResume then loads
 * the zone details through getZoneDetailsByIdViaBox and, in its callback, writes the zone name and
 * category icon into the header. If the lookup yields no details, an error dialog appears and its
 * callback finishes the activity.
 */
package com.briralix.ui.history

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.briralix.R
import com.briralix.databinding.ActivityHistoryBinding
import com.briralix.objectbox.providers.getZoneDetailsByIdViaBox
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.history.components.SectionsPagerAdapter
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.logException
import com.briralix.utils.showMsgDialog

class HistoryActivity : MLAppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityHistoryBinding

    private var zoneId: Long? = null
    /**
     * Replaced by the lookup callback on each resume; null means the zone was not found.
     */
    private var zoneDetails: RfZoneDetails? = null

    /**
     * 1. Handle and process intent extras
     * 2. Setup layout
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 1.
        val extras: Bundle? = intent.extras
        // Bundle.getLong returns 0 for a missing key, so zoneId stays null only when there are no
        // extras at all.
        zoneId = extras?.getLong("zone_id")

        // 2.
        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)

        val sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager, zoneId!!)
        val viewPager: ViewPager = binding.viewPager
        viewPager.adapter = sectionsPagerAdapter
        val tabs = binding.tabs
        // Tabs are created from the adapter's pages, so tab count and order follow
        // SectionsPagerAdapter.
        tabs.setupWithViewPager(viewPager)
    }

    override fun onResume() {
        super.onResume()

        /**
         * Fetch model and process data in model
         */
        fetchModel()
    }

    /**
     * Fetch ZoneDetails
     * Update UI
     */
    private fun fetchModel() {
        try {
            // Without a zone id there is nothing to load, so the screen closes.
            if (zoneId == null) {
                finish()
            } else {
                // 2.
                getZoneDetailsByIdViaBox(applicationContext, zoneId!!, { details ->
                    zoneDetails = details
                    if(zoneDetails != null) {
                        // 2.1 Update UI title
                        findViewById<TextView>(R.id.textView_titleZoneDetails).text =
                            zoneDetails!!.zone!!.name

                        // 2.1.1 Update UI zone category
                        findViewById<ImageView>(R.id.image_category).setImageResource(
                            getZoneCategoryImg(
                                zoneDetails!!.zone!!.type,
                                zoneDetails!!.zone!!.category
                            )
                        )
                    }
                    else{
                        showMsgDialog(this, R.string.error, R.string.zone_was_removed) { finish() }
                    }
                })
            }
        } catch (e: Exception) {
            // A failure during the lookup is logged and printed; the activity stays open with
            // whatever header it already shows.
            logException(this, e)
            e.printStackTrace()
        }
    }

    /**
     * OnClickListeners
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageButton_back -> onBackPressed()
        }
    }
}
