/*
 * Shows a row of circular avatars for a zone's permissions, with those in state IN first and the
 * rest after. Within each group, newer stateTimestamp comes first. One index shared by both loops
 * caps the total at limitViewsTo. A "+N" label counts the remainder from totalPermissions. Each
 * avatar sits in a slightly larger frame whose ring and the image's alpha show the state and
 * location settings.
 */
package com.briralix.ui.common

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.briralix.R
import com.briralix.managers.LocationSettingsResult
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.fromDp
import com.squareup.picasso.Picasso

class InZoneView(
    context: Context,
    zoneDetails: RfZoneDetails,
    var size: Int = 30,
    var limitViewsTo: Int = 10
) : LinearLayout(context) {

    init {
        inflate(context, R.layout.view_in_zone, this)

        val imageContainer: LinearLayout = findViewById(R.id.image_container)
        imageContainer.removeAllViews()

        // Filtering after the descending sort keeps each group ordered newest first.
        val sortedList = zoneDetails.permissions.sortedWith(compareByDescending<RfPermission> {it.stateTimestamp})

        val availableList = sortedList.filter { permission -> permission.state == RfPermission.StateType.IN }
        val notAvailableList = sortedList.filter { permission -> permission.state != RfPermission.StateType.IN }

        var index = 0

        // Because index carries into the second loop, entries that are not IN only fill the slots
        // left over.
        for (permission in availableList) {
            if (index >= limitViewsTo)
                break

            index += 1

            addPermissionInContainer(permission, imageContainer)
        }

        for (permission in notAvailableList) {
            if (index >= limitViewsTo)
                break

            index += 1

            addPermissionInContainer(permission, imageContainer)
        }


        // The overflow comes from totalPermissions, not the list size; with the default limit 10
        // and 14 total, the label reads "+4".
        if (zoneDetails.totalPermissions > limitViewsTo) {
            val textView = TextView(context)
            textView.text = "+${zoneDetails.totalPermissions - limitViewsTo}"

            val layoutParams: LayoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            layoutParams.setMargins(fromDp(context, 8), 0, 0, 0)
            layoutParams.gravity = Gravity.CENTER

            textView.setTextColor(ResourcesCompat.getColor(resources, R.color.dnTextAlt2, null));
            textView.layoutParams = layoutParams

            imageContainer.addView(textView)
        }
    }

    /**
     * The image is size−8 dp inside a size dp frame; at the default 30 that is a 22dp image,
     * leaving a 4dp border on each side where the ring shows.
     */
    private fun addPermissionInContainer(permission: RfPermission, imageViewContainer: LinearLayout) {
        val aImage = ImageView(context)

        val aImageParams: LayoutParams = LayoutParams(
            fromDp(context, size - 8),
            fromDp(context, size - 8)
        )

        val containerParams: LayoutParams = LayoutParams(
            fromDp(context, size),
            fromDp(context, size)
        )

        val container = LinearLayout(context)
        container.gravity = Gravity.CENTER
        container.layoutParams = containerParams

        aImage.layoutParams = aImageParams
        aImage.setBackgroundResource(R.drawable.white_circle)

        container.addView(aImage)
        imageViewContainer.addView(container)

        // IN draws a green ring; any other state dims the image to 60% with no ring yet.
        if (permission.state != RfPermission.StateType.IN) {
            aImage.alpha = 0.6f
        } else {
            container.setBackgroundResource(R.drawable.green_ring)
        }

        // Any setting other than OK replaces the ring with red, even for IN.
        if (permission.locationSettings != LocationSettingsResult.OK) {
            container.setBackgroundResource(R.drawable.red_ring)
        }

        // Checked last on purpose: NO_NEED is not OK, so it first gets the red ring, and this step
        // then clears the ring and restores full opacity whatever the state.
        if (permission.locationSettings == LocationSettingsResult.NO_NEED) {
            aImage.alpha = 1f
            container.setBackgroundResource(0)
        }

        // Loads into a 50px square, centre-cropped and cut to a circle.
        Picasso.get().load(permission.publicUser.pictureUrl).resize(50, 50).centerCrop()
            .transform(PicassoCircleTransform()).into(aImage)
    }
}
