// Stands in for the Kotlin Android Extensions' generated view properties of layout activity_user_sign_in_email:
// each looks its view up by id on the Activity, typed like the view in the layout.
package kotlinx.android.synthetic.main.activity_user_sign_in_email

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.briralix.business.R

val Activity.emailSignInButton: Button get() = findViewById(R.id.emailSignInButton)
val Activity.fieldEmail: TextInputEditText get() = findViewById(R.id.fieldEmail)
val Activity.fieldPassword: TextInputEditText get() = findViewById(R.id.fieldPassword)
val Activity.loadingOverlay: ConstraintLayout get() = findViewById(R.id.loadingOverlay)
val Activity.textView_linkToResetPw: MaterialButton get() = findViewById(R.id.textView_linkToResetPw)
val Activity.text_on_sign_up: TextView get() = findViewById(R.id.text_on_sign_up)
