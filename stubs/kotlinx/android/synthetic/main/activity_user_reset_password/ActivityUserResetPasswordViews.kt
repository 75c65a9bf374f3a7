// Stands in for the Kotlin Android Extensions' generated view properties of layout activity_user_reset_password:
// each looks its view up by id on the Activity, typed like the view in the layout.
package kotlinx.android.synthetic.main.activity_user_reset_password

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.briralix.business.R

val Activity.errorAlert: ConstraintLayout get() = findViewById(R.id.errorAlert)
val Activity.errorAlertText: TextView get() = findViewById(R.id.errorAlertText)
val Activity.fieldEmail: TextInputEditText get() = findViewById(R.id.fieldEmail)
val Activity.loadingOverlay: ConstraintLayout get() = findViewById(R.id.loadingOverlay)
val Activity.resetPasswordButton: Button get() = findViewById(R.id.resetPasswordButton)
val Activity.successAlert: ConstraintLayout get() = findViewById(R.id.successAlert)
