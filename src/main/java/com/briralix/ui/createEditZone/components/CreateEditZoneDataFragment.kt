/*
 * Lets the user edit a zone's name, description, category and picture, writing each edit straight
 * into the zone object, then validates and hands control back through onCompleteListener. On every
 * resume the fields are refilled from the zone while initialModel is raised, so the name watcher
 * does not regenerate the picture for those programmatic edits. While the zone has no picture URL,
 * a placeholder bitmap is drawn from the category icon or, for category OTHER, from the first
 * letter of the name. A picked image sets pictureUrl to the "loading" marker until the upload
 * callback stores a URL or restores the earlier one. Continue either finishes at once or first
 * uploads the placeholder and stores its URL.
 */
package com.briralix.ui.createEditZone.components

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.briralix.R
import com.briralix.dialogs.ChangeCategoryDialog
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.managers.pickAnImage
import com.briralix.managers.processActivityResult
import com.briralix.managers.uploadLocalImageToServerAndShow
import com.briralix.managers.UserLogManager
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.ui.createEditZone.CreateEditZoneActivity
import com.briralix.utils.drawDefaultZoneImg
import com.briralix.utils.getCustomString
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.getZoneCategoryTxt
import com.briralix.utils.hideKeyboard
import com.briralix.utils.logToConsole
import com.briralix.utils.showMsgDialog
import com.briralix.utils.PicassoCircleTransform
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.Locale

class CreateEditZoneDataFragment(
    private var zone: Zone,
    private val screenshot: Bitmap?,
    private val onCompleteListener: SimpleOnCompleteListener,
) : Fragment() {

    private lateinit var fieldName: TextInputEditText
    private lateinit var fieldDescription: TextInputEditText
    /**
     * True only while initDefaultValues fills the fields, so the name watcher skips updatePicture
     * for those setText calls.
     */
    private var initialModel = false
    private lateinit var imageViewNewZoneImage: ImageView
    private lateinit var shimmerViewContainerNewZone: ShimmerFrameLayout
    private lateinit var continueBtn: MaterialButton
    private lateinit var loadingOverlay: ConstraintLayout

    /**
     * Last placeholder bitmap shown; it is what gets uploaded on continue when the zone has no
     * picture URL.
     */
    private var generatedBitmap: Bitmap? = null

    /**
     * Colour used for every generated placeholder, set once per view creation in onCreateView.
     */
    private var customColor: Int = 0
    /**
     * First letter the current letter bitmap was built from; cleared when a category icon is
     * drawn, so a later switch to OTHER rebuilds the letter image.
     */
    private var lastGeneratedImage: String? = null
    /**
     * URL in place before an image pick started, put back by updatePictureUrl when the upload
     * yields no URL.
     */
    private var previousPictureUrl: String? = null

    private lateinit var zoneCategoryImg: ImageView
    private lateinit var zoneCategoryText: TextView

    private lateinit var changeCategoryBtn: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_new_zone_data, container, false)

        fieldName = rootView.findViewById(com.briralix.business.R.id.fieldName)
        fieldDescription = rootView.findViewById(R.id.fieldDescription)

        imageViewNewZoneImage = rootView.findViewById(R.id.imageView_NewZoneImage)
        shimmerViewContainerNewZone = rootView.findViewById(R.id.shimmer_view_containerNewZone)
        continueBtn = rootView.findViewById(R.id.button_continueCreateZone)
        loadingOverlay = rootView.findViewById(com.briralix.business.R.id.loadingOverlay)

        zoneCategoryImg = rootView.findViewById(R.id.zone_category_img)
        zoneCategoryText = rootView.findViewById(R.id.zone_category_text)
        changeCategoryBtn = rootView.findViewById(R.id.change_category)

        fieldName.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // updatePicture runs before zone.name is assigned, which still works because
                // generatePicture reads the field text rather than zone.name.
                if (!initialModel) {
                    updatePicture()
                }
                // The host is cast to CreateEditZoneActivity, so attaching this fragment to any
                // other activity throws ClassCastException here.
                zone.name = s.toString()
                (activity as CreateEditZoneActivity).updateDefaultTitle()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        fieldDescription.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                zone.description = s.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        shimmerViewContainerNewZone.setOnClickListener {
            // The chosen image comes back through the public processActivityResult below.
            activity.hideKeyboard()
            pickAnImage(requireActivity())

            UserLogManager.log(
                requireContext(),
                "Click change image",
                CreateEditZoneDataFragment::class.simpleName
            )
        }
        changeCategoryBtn.setOnClickListener {
            val dialog = ChangeCategoryDialog(
                zone.category,
                SimpleResultListener<ZoneCategory> {
                    // Only the icon and label are refreshed; the placeholder picture is not
                    // redrawn until the next updatePicture call.
                    zone.category = it
                    initZoneCategory()
                }
            )
            dialog.show(requireActivity().supportFragmentManager, "dialog")

            UserLogManager.log(
                requireContext(),
                "Click change category",
                CreateEditZoneDataFragment::class.simpleName
            )
        }

        continueBtn.setOnClickListener {
            validateAndContinue()

            UserLogManager.log(
                requireContext(),
                "Click finish",
                CreateEditZoneDataFragment::class.simpleName
            )
        }


        // Assigned before returning the view, so it is set before onResume first calls
        // updatePicture.
        customColor = ColorGenerator.MATERIAL.getColor(getCustomString(5))

        return rootView
    }

    private fun initDefaultValues() {
        initialModel = true
        // Each setText fires the watchers, which write the same values back into zone.
        fieldName.setText(zone.name)
        fieldDescription.setText(zone.description)
        continueBtn.isEnabled = true

        // An id above zero marks an existing zone and labels the button Save; zero or below means
        // a new zone and Create.
        if (zone.id > 0) {
            continueBtn.text = getString(R.string.save)
        } else {
            continueBtn.text = getString(R.string.create)
        }

        initZoneCategory()

        initialModel = false
    }

    private fun initZoneCategory() {
        // The icon depends on both type and category, the label on category alone.
        val img = getZoneCategoryImg(zone.type, zone.category)
        zoneCategoryImg.setImageResource(img)

        val zoneCategoryTxt = getZoneCategoryTxt(zone.category)
        zoneCategoryText.setText(zoneCategoryTxt)
    }


    private fun validateAndContinue() {
        var isValid = true

        // Both checks run before deciding, so an empty name and a pending upload are reported in
        // the same tap.
        if (zone.name.isEmpty()) {
            fieldName.error = getString(R.string.required)
            isValid = false
        } else {
            fieldName.error = null
        }
        // The "loading" marker means a picked image is still uploading; finishing now would leave
        // the marker as the zone's URL.
        if (zone.pictureUrl == "loading") {
            Toast.makeText(
                requireContext(),
                R.string.please_wait_while_picture_is_uploaded,
                Toast.LENGTH_SHORT
            ).show()
            isValid = false
        }

        if (isValid) {
            // Overlay and disabled button block repeat taps while work runs; onFail undoes both,
            // onSuccess leaves them because the flow completes.
            loadingOverlay.visibility = View.VISIBLE
            continueBtn.isEnabled = false
            // Only here is the description trimmed; the watcher stores raw text while typing.
            zone.description = fieldDescription.text.toString().trim()

            // Any existing URL needs no upload; otherwise the placeholder bitmap is uploaded as
            // PNG with quality 80 and its returned URL saved before completing.
            if (zone.pictureUrl != null) {
                onCompleteListener.onComplete()
            } else {
                uploadLocalImageToServerAndShow(
                    requireActivity().applicationContext,
                    "image/png",
                    generatedBitmap!!,
                    "zone",
                    Bitmap.CompressFormat.PNG,
                    80,
                    object : SimpleSuccessFailureResultListener {
                        override fun onSuccess(result: String?) {
                            // Work that touches the zone, the views and the listener is posted to
                            // the UI thread from both upload callbacks.
                            requireActivity().runOnUiThread {
                                zone.pictureUrl = result
                                onCompleteListener.onComplete()
                            }
                        }

                        override fun onFail(reason: String?) {
                            requireActivity().runOnUiThread {
                                loadingOverlay.visibility = View.GONE
                                continueBtn.isEnabled = true
                                showMsgDialog(
                                    activity!!,
                                    R.string.error,
                                    reason
                                ) {}
                            }
                        }
                    }
                )
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Fields and category are filled from the zone before updateView draws the picture.
        initDefaultValues()
        updateView()
    }

    private fun updateView() {
        // Hides any overlay still showing from an earlier continue.
        loadingOverlay.visibility = View.GONE

        updatePicture()
    }

    private fun updatePicture() {
        // With no URL a placeholder is drawn: a category other than OTHER gives the category icon
        // drawn with customColor, OTHER gives the first-letter bitmap.
        if (zone.pictureUrl == null) {
            val newGeneratedBitmap: Bitmap?
            if (zone.category != ZoneCategory.OTHER) {
                lastGeneratedImage = null
                newGeneratedBitmap = drawDefaultZoneImg(
                    requireContext(),
                    customColor,
                    getZoneCategoryImg(zone.type, zone.category)
                )
            } else {
                newGeneratedBitmap = generatePicture(true, customColor)
            }

            // Reference comparison: generatePicture hands back the same generatedBitmap object
            // when the letter is unchanged, so the ImageView is reset only for a new bitmap.
            if (newGeneratedBitmap != generatedBitmap) {
                generatedBitmap = newGeneratedBitmap
                imageViewNewZoneImage.setImageBitmap(generatedBitmap)
            }
            continueBtn.isEnabled = true
            shimmerViewContainerNewZone.hideShimmer()
        } else if (zone.pictureUrl != "loading") {
            // Picasso scales the remote image to 500x500, crops the centre and rounds it; only a
            // successful load re-enables continue, an error just stops the shimmer.
            val request = Picasso.get()
                .load(zone.pictureUrl)
                .resize(500, 500)
                .centerCrop()
                .transform(PicassoCircleTransform())
            request.into(imageViewNewZoneImage, object : Callback {
                override fun onSuccess() {
                    continueBtn.isEnabled = true
                    shimmerViewContainerNewZone.hideShimmer()
                }

                override fun onError(e: Exception?) {
                    shimmerViewContainerNewZone.hideShimmer()
                }
            })
        }
    }

    private fun generatePicture(roundBitmap: Boolean, randomColor: Int): Bitmap? {
        val rawName = fieldName.text.toString().trim()
        // A blank name falls back to "z". Example: "  park " trims to "park", its letter "p" is
        // drawn as "P" on a 150x150 bitmap.
        val name = if (rawName.isEmpty()) "z" else rawName

        val len = name.substring(0, 1)

        // Cache hit only for round bitmaps with an unchanged letter; the rect branch always builds
        // a new bitmap but still records the letter.
        if (len == lastGeneratedImage && roundBitmap) {
            return generatedBitmap
        }

        lastGeneratedImage = name.substring(0, 1)
        return if (roundBitmap) {
            TextDrawable.builder()
                .buildRound(
                    name.substring(0, 1).uppercase(Locale.getDefault()),
                    randomColor
                ).toBitmap(150, 150)
        } else {
            TextDrawable.builder()
                .buildRect(
                    name.substring(0, 1).uppercase(Locale.getDefault()),
                    randomColor
                ).toBitmap(150, 150)
        }
    }

    /**
     * Called from the upload callbacks, so view work is posted through the activity and skipped
     * when the fragment is detached; a null URL restores previousPictureUrl, leaving the zone as
     * it was before the pick.
     */
    fun updatePictureUrl(fileUrl: String?) {
        if (fileUrl != null) {
            zone.pictureUrl = fileUrl
        } else {
            zone.pictureUrl = previousPictureUrl
            (activity)?.runOnUiThread {
                shimmerViewContainerNewZone.hideShimmer()
            }
        }

        (activity)?.runOnUiThread {
            updatePicture()
        }
    }

    fun processActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Continue stays disabled until updatePicture sees a usable URL again; previousPictureUrl
        // is saved only when the current value is not the marker, so a second pick during an
        // upload keeps the real earlier URL.
        continueBtn.isEnabled = false
        // Marks the picture as still uploading until the result arrives
        if (zone.pictureUrl != "loading") previousPictureUrl = zone.pictureUrl
        zone.pictureUrl = "loading"
        // Delegates to the shared processActivityResult helper with the shimmer container and the
        // "zone" tag, routing its outcome back through updatePictureUrl.
        processActivityResult(
            requestCode,
            resultCode,
            data,
            true,
            requireActivity(),
            shimmerViewContainerNewZone,
            "zone",
            object : SimpleSuccessFailureResultListener {
                override fun onSuccess(result: String?) {
                    updatePictureUrl(result)
                }

                override fun onFail(reason: String?) {
                    // Restores the earlier URL first, then shows the failure reason on the UI
                    // thread.
                    logToConsole(requireContext(), "on fail 1 $reason")
                    updatePictureUrl(null)
                    activity?.runOnUiThread {
                        showMsgDialog(requireActivity(), R.string.error, reason) {}
                    }
                }
            }
        )
    }
}
