/*
 * Shows a yes/no survey item that reports true or false to the listener on each tap. Nothing stops
 * repeated taps, so each one is reported again.
 */
package com.briralix.ui.common.survey

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.google.android.material.button.MaterialButton

class SurveyQuestion4(context: Context, onDecision: SimpleResultListener<Boolean>) : ConstraintLayout(context) {

    init {
        ConstraintLayout.inflate(context, R.layout.item_survey_4, this)

        val yesBtn: MaterialButton = findViewById(R.id.yes_btn)
        val noBtn: MaterialButton = findViewById(R.id.no_btn)

        yesBtn.setOnClickListener { onDecision.onResult(true) }
        noBtn.setOnClickListener { onDecision.onResult(false) }
    }
}
