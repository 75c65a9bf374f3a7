/*
 * Screen that hosts a tabbed pager and a top bar with a back button and a create-ticket button.
 * onCreate wires the pager to the tab strip, and both buttons share the activity's own onClick,
 * which tells them apart by view id.
 */
package com.briralix.ui.support

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.briralix.R
import com.briralix.ui.support.ui.SectionsPagerAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

class SupportActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var sectionsPagerAdapter: SectionsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        val context = this

        // The adapter is built with the activity's support fragment manager, so the pages are
        // fragments that this activity owns.
        sectionsPagerAdapter = SectionsPagerAdapter(context, supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        // Linking the tabs to the pager makes the tabs follow the pages in the adapter; this needs
        // the adapter already set on the pager.
        tabs.setupWithViewPager(viewPager)
        // Both buttons use this activity as their listener, so any new button registered here also
        // needs a branch in onClick.
        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.create_ticket).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            com.briralix.business.R.id.create_ticket -> {
                val intent = Intent(this, CreateTicketActivity::class.java)
                startActivity(intent)
            }
            com.briralix.business.R.id.imageButton_back -> {
                onBackPressed()
            }
        }
    }
}
