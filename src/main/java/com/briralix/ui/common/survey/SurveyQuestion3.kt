/*
 * Third survey step: shows the given stars on a rating bar and reports the wishes field's full
 * text to onAnswerChange after every edit.
 */
package com.briralix.ui.common.survey

import android.content.Context
import android.widget.EditText
import android.widget.RatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.doAfterTextChanged
import com.briralix.R
import com.briralix.listeners.SimpleResultListener

class SurveyQuestion3(context: Context, onAnswerChange: SimpleResultListener<String>) : ConstraintLayout(context) {

    private val ratingBar: RatingBar

    /**
     * The rating chosen in the previous step, shown read-only above the wishes field.
     */
    var stars: Int = 0
        set(value) {
            field = value
            // The initial 0 is stored without calling this setter, so ratingBar, which init
            // assigns, is first touched only by later assignments.
            ratingBar.rating = value.toFloat()
        }

    init {
        ConstraintLayout.inflate(context, R.layout.item_survey_3, this)

        ratingBar = findViewById(R.id.ratingBar)
        val wishesInput: EditText = findViewById(R.id.wishes_input)

        wishesInput.doAfterTextChanged { onAnswerChange.onResult(it.toString()) }
    }
}
