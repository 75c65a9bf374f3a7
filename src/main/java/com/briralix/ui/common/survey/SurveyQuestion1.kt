package com.briralix.ui.common.survey

import android.content.Context
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.doAfterTextChanged
import com.briralix.R
import com.briralix.listeners.SimpleResultListener

class SurveyQuestion1(context: Context, onAnswerChange: SimpleResultListener<String>) : ConstraintLayout(context) {

    init {
        ConstraintLayout.inflate(context, R.layout.item_survey_1, this)

        val purposeInput: EditText = findViewById(R.id.purpose_input)

        // Every edit reports the whole current text; the caller decides when it is long enough.
        purposeInput.doAfterTextChanged { onAnswerChange.onResult(it.toString()) }
    }
}
