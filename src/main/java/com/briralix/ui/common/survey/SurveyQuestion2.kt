/*
 * Shows a survey item with a rating bar and a face icon. Each rating change is reported to the
 * listener as a whole number, and then the icon and its tint are switched to match that value.
 */
package com.briralix.ui.common.survey

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.RatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.briralix.R
import com.briralix.listeners.SimpleResultListener

class SurveyQuestion2(context: Context, onRatingChange: SimpleResultListener<Int>) : ConstraintLayout(context) {

    init {
        ConstraintLayout.inflate(context, R.layout.item_survey_2, this)

        val ratingBar: RatingBar = findViewById(R.id.ratingBar)
        val satisfactionImg: ImageView = findViewById(R.id.satisfaction_img)

        // The lambda parameter ratingBar shadows the outer val of the same name. Both refer to the
        // bar that fired the change.
        ratingBar.setOnRatingBarChangeListener { ratingBar, rating, _ ->
            val ratingValue = rating.toInt()

            // The listener is called before the icon changes, and it is called for every value,
            // including ones the when below does not handle.
            onRatingChange.onResult(ratingValue)

            when (ratingValue) {
                1 -> {
                    satisfactionImg.setImageResource(R.drawable.ic_survey_not_happy)
                    satisfactionImg.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.dnWarningBtn, null))
                }
                2 -> {
                    satisfactionImg.setImageResource(R.drawable.ic_survey_some_not_happy)
                    satisfactionImg.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.dnWarningText, null))
                }
                // A cleared bar (0) shares the neutral face with 3. Values above 5 match no branch
                // and leave the icon as it was.
                3, 0 -> {
                    satisfactionImg.setImageResource(R.drawable.ic_survey_normal)
                    satisfactionImg.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.dnTextAlt, null))
                }
                4 -> {
                    satisfactionImg.setImageResource(R.drawable.ic_survey_satisfied)
                    satisfactionImg.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.textActiveTabs, null))
                }
                5 -> {
                    satisfactionImg.setImageResource(R.drawable.ic_survey_happy)
                    satisfactionImg.imageTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.dnPrimary, null))
                }
            }
        }
    }
}
