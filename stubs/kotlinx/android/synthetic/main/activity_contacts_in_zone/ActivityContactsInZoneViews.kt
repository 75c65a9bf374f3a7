// Stands in for the Kotlin Android Extensions' generated view properties of layout activity_contacts_in_zone:
// each looks its view up by id on the Activity, typed like the view in the layout.
package kotlinx.android.synthetic.main.activity_contacts_in_zone

import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.briralix.business.R

/**
 * Each access calls findViewById again, whereas the Kotlin Android Extensions cache the views they
 * find for each Activity.
 */
val Activity.adViewContainer: LinearLayout get() = findViewById(R.id.adViewContainer)
val Activity.assign_admins_btn: MaterialButton get() = findViewById(R.id.assign_admins_btn)
val Activity.cancel_admins_btn: MaterialButton get() = findViewById(R.id.cancel_admins_btn)
val Activity.cancel_members_btn: MaterialButton get() = findViewById(R.id.cancel_members_btn)
val Activity.chat_btn: ImageButton get() = findViewById(R.id.chat_btn)
val Activity.contacts_number: TextView get() = findViewById(R.id.contacts_number)
val Activity.contacts_zone: ListView get() = findViewById(R.id.contacts_zone)
val Activity.imageButton_back: ImageButton get() = findViewById(R.id.imageButton_back)
val Activity.imageView_zonePicture: ImageView get() = findViewById(R.id.imageView_zonePicture)
val Activity.image_category: ImageView get() = findViewById(R.id.image_category)
val Activity.invite_button: FloatingActionButton get() = findViewById(R.id.invite_button)
val Activity.loadingOverlay: ConstraintLayout get() = findViewById(R.id.loadingOverlay)
val Activity.menu_btn: ImageButton get() = findViewById(R.id.menu_btn)
val Activity.message: TextView get() = findViewById(R.id.message)
val Activity.message_container: ConstraintLayout get() = findViewById(R.id.message_container)
val Activity.remove_members_btn: MaterialButton get() = findViewById(R.id.remove_members_btn)
val Activity.remove_members_panel: ConstraintLayout get() = findViewById(R.id.remove_members_panel)
val Activity.select_admins_panel: ConstraintLayout get() = findViewById(R.id.select_admins_panel)
val Activity.show_on_map_btn: ImageButton get() = findViewById(R.id.show_on_map_btn)
val Activity.swipeContainer: SwipeRefreshLayout get() = findViewById(R.id.swipeContainer)
val Activity.textView_titleZoneDetails: TextView get() = findViewById(R.id.textView_titleZoneDetails)
val Activity.zone_billing_problems_layout: LinearLayout get() = findViewById(R.id.zone_billing_problems_layout)
val Activity.zone_creator: LinearLayout get() = findViewById(R.id.zone_creator)
val Activity.zone_history_btn: ImageButton get() = findViewById(R.id.zone_history_btn)
