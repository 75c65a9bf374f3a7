/*
 * Shows a dialog that offers two ways to unlock a feature: watching a video ad or opening the
 * subscription screen. The caller supplies the image, the title and two listeners, then drives the
 * dialog from outside. It calls setVideoBtnEnabled(true) once an ad can be played and
 * setRewardDone after the ad finishes. The ad button only fires onStartVideoAd. onReward fires
 * only from the continue button, which setRewardDone reveals.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.briralix.R
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.managers.UserLogManager
import com.briralix.ui.user.SubscriptionActivity
import com.briralix.utils.logException
import com.google.android.material.button.MaterialButton

/**
 * The image and title resources are only read when the view is created, so they must be set before
 * the dialog is shown.
 */
class ShowAdsOrSubscribeDialog(
    var imageResource: Int = 0,
    var titleResource: Int = 0,
    var onStartVideoAd: SimpleOnCompleteListener = SimpleOnCompleteListener {},
    var onReward: SimpleOnCompleteListener = SimpleOnCompleteListener {}
) : DialogFragment() {

    // Rebuilt after a restore, the dialog has lost its caller's listeners and ad, so it closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    // These views are assigned in onCreateView, and the public setters below use them, so those
    // setters must not run before the view exists.
    private lateinit var featureText: TextView
    private lateinit var featureName: TextView
    private lateinit var closeBtn: ImageButton
    private lateinit var videoAdBtn: MaterialButton
    private lateinit var premiumBtn: MaterialButton
    private lateinit var progressBar: ProgressBar
    private lateinit var thanksText: TextView
    private lateinit var orText: TextView
    private lateinit var continueBtn: MaterialButton


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v: View = inflater.inflate(R.layout.dialog_show_ads_or_subscribe, container, false)

        featureText = v.findViewById(R.id.text_feature)
        featureText.text = requireActivity().getString(R.string.to_use_this_feature_see_ads_or_subscribe)
        val imgView = v.findViewById<ImageView>(R.id.image_feature)
        imgView.setImageResource(imageResource)
        featureName = v.findViewById(R.id.text_feature_name)
        featureName.text = getString(titleResource)

        closeBtn = v.findViewById<ImageButton>(R.id.button_Close)
        videoAdBtn = v.findViewById<MaterialButton>(R.id.button_ad)
        premiumBtn = v.findViewById<MaterialButton>(R.id.button_premium)
        progressBar = v.findViewById(R.id.progress_bar)
        thanksText = v.findViewById<TextView>(R.id.thanks)
        orText = v.findViewById<TextView>(R.id.or_text)
        continueBtn = v.findViewById<MaterialButton>(R.id.button_continue)

        // The ad button starts greyed out, with the progress bar spinning, until the caller
        // reports that an ad is ready.
        setVideoBtnEnabled(false)

        return v
    }

    override fun onResume() {
        super.onResume()

        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // This runs on every resume, but setOnClickListener replaces the previous handler, so the
        // handlers never stack up.
        initListeners()
    }

    private fun initListeners() {
        closeBtn.setOnClickListener {
            UserLogManager.log(requireContext(), "Close dialog to see ads", ShowAdsOrSubscribeDialog::class.simpleName)
            dismiss()
        }

        videoAdBtn.setOnClickListener {
            UserLogManager.log(requireContext(), "Click to see video ads", ShowAdsOrSubscribeDialog::class.simpleName)
            // Only the caller is notified here. The dialog stays open so the caller can report the
            // outcome through setRewardDone.
            onStartVideoAd.onComplete()
        }

        premiumBtn.setOnClickListener {
            UserLogManager.log(requireContext(), "Click to subscribe PREMIUM", ShowAdsOrSubscribeDialog::class.simpleName)
            startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
            dismiss()
        }

        continueBtn.setOnClickListener {
            // The reward callback runs before dismiss, while the fragment is still attached.
            onReward.onComplete()
            dismiss()
        }
    }

    // Switches the ad button between a waiting state (disabled colours, spinner shown) and a ready
    // state (blue and enabled, spinner hidden). Both branches hide the thanks text and the
    // continue button. The button's own visibility is left as it is.
    fun setVideoBtnEnabled(enabled: Boolean) {
        thanksText.visibility = View.GONE
        continueBtn.visibility = View.GONE

        if (enabled) {
            videoAdBtn.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.gBlue, null))
            videoAdBtn.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            videoAdBtn.isEnabled = true
            progressBar.visibility = View.GONE
        } else {
            videoAdBtn.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.gBlueDisabled, null))
            videoAdBtn.setTextColor(ResourcesCompat.getColor(resources, R.color.disabled, null))
            videoAdBtn.isEnabled = false
            progressBar.visibility = View.VISIBLE
        }
    }

    // Moves to the final state by hiding every choice control and the spinner. Close and continue
    // remain as the only actions. The flag picks the message, for example false shows the
    // ad-loading problem text instead of the thanks.
    fun setRewardDone(successful: Boolean) {
        thanksText.visibility = View.VISIBLE
        continueBtn.visibility = View.VISIBLE
        featureText.visibility = View.GONE
        videoAdBtn.visibility = View.GONE
        premiumBtn.visibility = View.GONE
        orText.visibility = View.GONE
        progressBar.visibility = View.GONE

        if (successful) {
            thanksText.text = getString(R.string.thank_you_ad)
        } else {
            thanksText.text = getString(R.string.we_had_problems_loading_an_ad)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar is removed, so the inflated layout supplies the whole dialog header.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    // The dialog is added through its own transaction. Any exception from beginning or committing
    // it, such as committing after the host saved its state, is logged rather than thrown, and in
    // that case the dialog does not appear.
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            logException(e)
        }
    }
}
