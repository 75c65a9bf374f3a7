// Stands in for the Kotlin Android Extensions' generated view properties of layout activity_main_screen:
// each looks its view up by id on the Activity, typed like the view in the layout.
package kotlinx.android.synthetic.main.activity_main_screen

import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.button.MaterialButton
import com.briralix.business.R

val Activity.all_read_btn: MaterialButton get() = findViewById(R.id.all_read_btn)
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.fixProblemBtn: MaterialButton get() = findViewById(R.id.fixProblemBtn)
val Activity.menu_btn: ImageButton get() = findViewById(R.id.menu_btn)
val Activity.menu_btn_indicator: ImageView get() = findViewById(R.id.menu_btn_indicator)
val Activity.new_notifications_badge: TextView get() = findViewById(R.id.new_notifications_badge)
val Activity.no_notifications_text: TextView get() = findViewById(R.id.no_notifications_text)
val Activity.notifications_btn: ImageButton get() = findViewById(R.id.notifications_btn)
val Activity.notifications_list: ListView get() = findViewById(R.id.notifications_list)
val Activity.warning_message_container: ConstraintLayout get() = findViewById(R.id.warning_message_container)
val Activity.warning_message_text: TextView get() = findViewById(R.id.warning_message_text)
