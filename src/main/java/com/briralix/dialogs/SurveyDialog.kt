/*
 * Runs a four-step survey inside a dialog and sends the answers to the server. Each question view
 * reports its answer through a listener, which stores the value in a field and enables the
 * continue button once the answer is long or large enough. Pressing continue advances
 * currentQuestion, and updateQuestion swaps in the next view. The last question has no continue
 * button: its choice submits purpose, stars and wishes through finishSurvey. On success the
 * caller's onRefresh is run.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.briralix.R
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.setFlagsToUpdateAllData
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfProfileInformation
import com.briralix.ui.common.survey.SurveyQuestion1
import com.briralix.ui.common.survey.SurveyQuestion2
import com.briralix.ui.common.survey.SurveyQuestion3
import com.briralix.ui.common.survey.SurveyQuestion4
import com.google.android.material.button.MaterialButton

/**
 * onRefresh defaults to a no-op, so a dialog built without one still submits but notifies no
 * caller.
 */
class SurveyDialog(var onRefresh: SimpleOnCompleteListener = SimpleOnCompleteListener {}) : DialogFragment() {

    // Rebuilt after a restore, the dialog has lost its caller's listener, so it closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    lateinit var continueBtn: MaterialButton
    // One-based index of the shown step; only the values 1 to 4 match a branch in updateQuestion,
    // and totalQuestions only feeds the title.
    var currentQuestion = 1
    var totalQuestions = 4

    // These hold the latest answers to questions 1 to 3 and keep their defaults until the matching
    // view reports a value.
    var purpose = ""
    var stars = 0
    var wishes = ""

    lateinit var question4: SurveyQuestion4
    lateinit var question3: SurveyQuestion3
    lateinit var question2: SurveyQuestion2
    lateinit var question1: SurveyQuestion1

    lateinit var title: TextView
    lateinit var questionContainer: LinearLayout
    lateinit var activatedText: TextView
    lateinit var progress: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_survey, container, false)
        val closeBtn: ImageButton = view.findViewById(R.id.button_Close)

        progress = view.findViewById(R.id.progress)
        activatedText = view.findViewById(R.id.activated)

        closeBtn.setOnClickListener { dismiss() }

        // A free-text answer counts only with at least three characters: "abc" enables continue,
        // and editing back to "ab" disables it again.
        question1 = SurveyQuestion1(requireContext(), object: SimpleResultListener<String> {
            override fun onResult(result: String) {
                continueBtn.isEnabled = result.length > 2
                purpose = result
            }
        })
        // A rating of 0 keeps continue disabled; any positive rating enables it.
        question2 = SurveyQuestion2(requireContext(), object: SimpleResultListener<Int> {
            override fun onResult(result: Int) {
                continueBtn.isEnabled = result > 0
                stars = result
            }
        })
        // This answer needs at least two characters, one fewer than question 1.
        question3 = SurveyQuestion3(requireContext(), object: SimpleResultListener<String> {
            override fun onResult(result: String) {
                continueBtn.isEnabled = result.length > 1
                wishes = result
            }
        })
        // A choice here submits at once; the Boolean says whether to open the Play Store
        // afterwards, and clearing the container hides the question while the request runs.
        question4 = SurveyQuestion4(requireContext(), object: SimpleResultListener<Boolean> {
            override fun onResult(result: Boolean) {
                questionContainer.removeAllViews()
                finishSurvey(result)
            }
        })


        title = view.findViewById(R.id.title)
        questionContainer = view.findViewById(R.id.question_container)
        continueBtn = view.findViewById(R.id.continue_btn)
        continueBtn.setOnClickListener { nextQuestion() }

        // This shows the first question, so it must run after title, questionContainer and
        // continueBtn are assigned, because updateQuestion uses all three.
        updateQuestion()

        return view
    }

    private fun updateQuestion(){

        // Each step starts disabled, so the user must answer before moving on; the question's
        // listener turns the button back on.
        continueBtn.isEnabled = false

        // On step 2 of 4, the survey string is formatted with 2 and 4.
        val titleText: String = String.format(getString(R.string.survey), currentQuestion, totalQuestions)
        title.text = titleText

        questionContainer.removeAllViews()

        when(currentQuestion){
            1 -> {
                questionContainer.addView(question1)
            }
            2 -> {
                questionContainer.addView(question2)
            }
            3 -> {
                // Question 3 receives the rating chosen in question 2 before it is shown.
                question3.stars = stars
                questionContainer.addView(question3)
            }
            4 -> {
                // The button stays hidden from here on, because the final view's own choice
                // submits the survey.
                continueBtn.visibility = View.GONE
                questionContainer.addView(question4)
            }
        }
    }

    private fun finishSurvey(playStore: Boolean){

        progress.visibility = View.VISIBLE

        // The answers are wrapped with the context in RfPostDeviceObjectData and posted by
        // processSurvey; enqueue returns at once and the callback runs later.
        val call = RetrofitConnectors.getMBillingsConnector(requireContext())
            .processSurvey(
                RfPostDeviceObjectData(requireContext(), SurveyResult(purpose, stars, wishes, playStore))
            )
        call.enqueue(object : MyCallback<RfServerAnswer<RfProfileInformation>>(requireContext()){
            override fun onSuccess(ourAnswer: RfServerAnswer<RfProfileInformation>) {
                progress.visibility = View.GONE
                activatedText.visibility = View.VISIBLE
                // Marks all data for updating, since the server's answer carries profile
                // information.
                setFlagsToUpdateAllData(requireContext())
                if(playStore){
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.briralix")
                    // setPackage limits the view intent to the Play Store app.
                    intent.setPackage("com.android.vending")
                    startActivity(intent)
                }
                // The caller is notified last, after the store page has been launched if that was
                // chosen.
                onRefresh.onComplete()
            }
        })
    }

    private fun nextQuestion(){
        // On step 4 the button is hidden, so this is reached only from steps 1 to 3.
        currentQuestion++
        updateQuestion()
    }

    override fun onResume() {
        super.onResume()
        // The size is set here because the dialog's window exists by resume; the width fills the
        // screen and the height fits the content.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This removes the default title bar, which must be requested before the dialog's content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
