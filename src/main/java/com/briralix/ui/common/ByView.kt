/*
 * Builds the "by" line for a zone from its creators, listing the current user first and then the
 * others. With noImages, names go into one comma-separated string; otherwise each creator becomes
 * a clickable circular avatar that opens a public user dialog and the string stays empty. The
 * isFirst flag, shared by both passes, decides whether a comma goes before the next name. The
 * string is then put into a singular or plural format resource and parsed as HTML.
 */
package com.briralix.ui.common

import android.content.Context
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.briralix.R
import com.briralix.dialogs.ShowPublicUserDialog
import com.briralix.managers.UserManager
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.fromDp
import com.squareup.picasso.Picasso

class ByView(activity: FragmentActivity, zoneDetails: RfZoneDetails, noImages: Boolean, color: Int?) : LinearLayout(activity) {
    init {
        inflate(context, R.layout.view_by, this)
        val byText: TextView = findViewById(R.id.textView_by)
        val byImageContainer: LinearLayout = findViewById(R.id.by_image_container)
        val shield: ImageView = findViewById(R.id.shield)

        byImageContainer.removeAllViews()

        var b: String? = ""
        var isFirst = true

        val context = activity as Context

        val userId = UserManager.getInstance().getCurrentUserId(context)
        // Creator permissions belonging to the current user
        val creators = zoneDetails.creators.filter { permission -> permission.publicUser.id == userId }


        if (noImages) {
            shield.visibility = View.GONE
        }


        if (creators.isNotEmpty()) {

            if (noImages) {
                b = b + context.getString(R.string.me)
            } else {
                val userImage = ImageView(context)
                // Each avatar is 30dp square with a 6dp gap on its left, the same as in the loop
                // below.
                val imageParams = LayoutParams(fromDp(context, 30), fromDp(context, 30))
                imageParams.leftMargin = fromDp(context, 6)
                userImage.layoutParams = imageParams
                val outValue = TypedValue()
                // Resolves the theme's borderless ripple so the tapped avatar gives touch
                // feedback.
                context.theme?.resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true)
                userImage.isClickable = true
                userImage.isFocusable = true
                userImage.setBackgroundResource(outValue.resourceId)
                userImage.setOnClickListener {
                    ShowPublicUserDialog(creators[0].publicUser.id!!).show(activity.supportFragmentManager, "dialog")
                }
                byImageContainer.addView(userImage)
                // Loads into a 500px square, centre-cropped, then cut to a circle.
                Picasso.get().load(creators[0].publicUser.pictureUrl).resize(500, 500).centerCrop()
                    .transform(PicassoCircleTransform()).into(userImage)
            }
            isFirst = false

        }
        for (creator in zoneDetails.creators) {
            // Skips the current user, already added above; a creator whose id is null is never
            // skipped.
            if (creator.publicUser.id != null && userId == creator.publicUser.id!!) {
                continue
            }
            if (noImages) {
                // Names are escaped because b ends up in Html.fromHtml. For example, creators me,
                // Ann and Bo give the "me" string followed by ", Ann, Bo".
                b += (if (isFirst) "" else ", ") + Html.escapeHtml(creator.publicUser.name.toString())
            } else {
                val userImage = ImageView(context)
                val imageParams = LayoutParams(fromDp(context, 30), fromDp(context, 30))
                imageParams.leftMargin = fromDp(context, 6)
                userImage.layoutParams = imageParams

                val outValue = TypedValue()
                context.theme?.resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true)
                userImage.isClickable = true
                userImage.isFocusable = true
                userImage.setBackgroundResource(outValue.resourceId)
                userImage.setOnClickListener {
                    ShowPublicUserDialog(creator.publicUser.id!!).show(activity.supportFragmentManager, "dialog")
                }

                byImageContainer.addView(userImage)
                Picasso.get().load(creator.publicUser.pictureUrl).resize(500, 500).centerCrop()
                    .transform(PicassoCircleTransform()).into(userImage)
            }
            isFirst = false
        }

        // The count includes the current user, so the plural string is picked for two or more
        // creators even when only one other name is listed.
        var by = context.getString(if (zoneDetails.creators.size > 1) R.string.by_admins else R.string.by_someone)
        by = by.format(b)
        byText.text = Html.fromHtml(by)

        // A null color keeps the layout's own text color.
        if (color != null) {
            byText.setTextColor(color)
        }
    }
}
