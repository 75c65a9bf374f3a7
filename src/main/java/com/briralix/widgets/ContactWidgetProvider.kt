/*
 * Builds and refreshes home-screen widgets that each show one contact's latest zone state, read
 * from the cached contact list. Every update, whether periodic or after a resize, first pushes a
 * themed "updating" view to all widget ids. It then fills them one at a time: updateNextWidget
 * builds the full view for one index, and updateImagesAndViews loads the user picture and then the
 * zone picture. Only after both image callbacks does it push the views and move to the next index.
 * Per-widget contact id and theme, plus a global updating flag, live in the "SHARED_PREFERENCES"
 * file, and a "WIDGET_UPDATED" broadcast follows the last widget.
 */
package com.briralix.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import com.briralix.business.R
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.managers.LocationSettingsResult
import com.briralix.objectbox.providers.getCachedContacts
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfZoneDetailsAndUserState
import com.briralix.services.ContactsWidgetService
import com.briralix.ui.contact.ContactInfoActivity
import com.briralix.utils.PendingIntentUtils
import com.briralix.utils.getCachedBitmap
import com.briralix.utils.getDate
import com.briralix.utils.getTimeElapsed
import com.briralix.utils.logToConsole

/**
 * Each update reads shown values fresh from shared preferences and the contact cache; the provider
 * keeps no per-widget state in fields.
 */
class ContactWidgetProvider : AppWidgetProvider() {

    val HEIGHT_SETTING_WIDGET_ = "HEIGHT_SETTING_WIDGET_"
    val WIDTH_SETTING_WIDGET_ = "WIDTH_SETTING_WIDGET_"

    /**
     * Called by the system for the given ids; it uses the same two-pass path as a resize.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        updateWidgets(context, appWidgetManager, appWidgetIds)
    }

    /**
     * A resize changes the options bundle that getDefaultRemoteViews reads to pick the layout, so
     * only the resized widget is rebuilt.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?,
    ) {
        updateWidgets(context, appWidgetManager, intArrayOf(appWidgetId))
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * Carries the built views together with their size classes, which are only "S" or "M". Callers
     * need the width class to repeat the size-dependent rule that zone_image is hidden or shown
     * only on "S"-width layouts.
     */
    data class RemoteViewsAndSize(
        var remoteViews: RemoteViews,
        var sizeWidth: String,
        var sizeHeight: String,
    )

    /**
     * The first pass gives every widget an immediate loading look, even while earlier widgets wait
     * for images in the chain. With an empty id array the loop does nothing, and the chain
     * broadcasts "WIDGET_UPDATED" at once.
     */
    private fun updateWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        for (appWidgetId in appWidgetIds)
            appWidgetManager.updateAppWidget(
                appWidgetId,
                getDefaultRemoteViews(context, appWidgetId, appWidgetManager).remoteViews
            )
        updateNextWidget(context, appWidgetManager, appWidgetIds, 0)
    }

    // Widgets are filled one after another; the next one starts once the images of the current one are set.
    private fun updateNextWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        index: Int,
    ) {
        // Preferences are read again at every step, so a flag or setting changed between widgets
        // is seen by the next one in the chain.
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(
                "SHARED_PREFERENCES", Context.MODE_PRIVATE
            )
        // The chain ends when index reaches the array size. Each step advances only from the
        // completion callback passed to updateImagesAndViews.
        if (index < appWidgetIds.size) {
            val appWidgetId = appWidgetIds[index]

            // A fresh RemoteViews is built here instead of reusing the first-pass one, so this
            // widget starts again from the themed loading state before its contact data is
            // applied.
            val defaultRemoteViews = getDefaultRemoteViews(context, appWidgetId, appWidgetManager)
            val remoteViews = defaultRemoteViews.remoteViews

            // While this flag is set, the widget is left in its loading state and
            // updateImagesAndViews is not called. Later widgets in the array are therefore not
            // filled in this run, and no "WIDGET_UPDATED" broadcast is sent.
            if (sharedPref.getBoolean("WIDGET_USER_UPDATING", false)) {
                remoteViews.setViewVisibility(R.id.zone_state, View.GONE)

                if (defaultRemoteViews.sizeWidth == "S")
                    remoteViews.setViewVisibility(R.id.zone_image, View.GONE)
                remoteViews.setViewVisibility(R.id.loading_progressbar, View.VISIBLE)
                remoteViews.setTextViewText(R.id.state_type, context.getString(R.string.updating))
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            } else {
                // -1 is used when no contact was stored for this widget. If no cached contact has
                // that id, user is null and both picture URLs stay null. The widget is then pushed
                // with its default loading views, and the chain still advances.
                val userId: Long = sharedPref.getLong("WIDGET_USER_" + appWidgetId, -1)

                // A null cache or list yields a null user through the safe calls rather than an
                // exception.
                val contacts = getCachedContacts(context)
                val user = contacts?.list?.firstOrNull { it.user.id == userId }
                var userPictureUrl: String? = null
                var zonePictureUrl: String? = null
                if (user != null)
                    userPictureUrl = user.user.pictureUrl
                // Everything in this block needs a matched contact; without one the widget keeps
                // the loading look set by getDefaultRemoteViews.
                if (user != null) {
                    remoteViews.setTextViewText(R.id.user_name, user.user.name)

                    // Switches from the loading state to the state view, mirroring the visibility
                    // settings applied in getDefaultRemoteViews.
                    remoteViews.setViewVisibility(R.id.zone_state, View.VISIBLE)
                    if (defaultRemoteViews.sizeWidth == "S")
                        remoteViews.setViewVisibility(R.id.zone_image, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.loading_progressbar, View.GONE)

                    // A zone state is shown only when the contact has zone entries and location
                    // settings are OK. In every other case the else branch explains why no state
                    // can be shown.
                    if (user.zoneAndStates.isNotEmpty() && user.locationSettings == LocationSettingsResult.OK) {
                        // Sorts the contact's own list in place, ascending by state time, so
                        // last() of each filtered list below is its most recent entry.
                        user.zoneAndStates.sortBy { it.userPermission.stateTimestamp }
                        val zonesAndStatesIn =
                            user.zoneAndStates.filter { it.userPermission.state == RfPermission.StateType.IN }
                        val zonesAndStatesOut =
                            user.zoneAndStates.filter { it.userPermission.state == RfPermission.StateType.OUT }

                        // A recent IN always wins over OUT, even when an OUT is newer. For
                        // example, IN at 100 and OUT at 200 shows the IN zone. OUT is used only
                        // when there is no IN at all, and the result is null when neither exists.
                        val stateZone: RfZoneDetailsAndUserState?
                        stateZone = if (zonesAndStatesIn.isEmpty()) {
                            if (zonesAndStatesOut.isEmpty())
                                null
                            else
                                zonesAndStatesOut.last()
                        } else
                            zonesAndStatesIn.last()

                        // Only IN or OUT entries can reach stateZone, so this branch is taken
                        // whenever a zone was found. A null stateZone falls to the "not seen in
                        // any zone" branch.
                        if (stateZone != null && (stateZone.userPermission.state == RfPermission.StateType.IN || stateZone.userPermission.state == RfPermission.StateType.OUT)) {
                            remoteViews.setViewVisibility(R.id.zone_details_container, View.VISIBLE)

                            // This is the only place zonePictureUrl is set, so in every other
                            // branch putImageIntoView leaves zone_image with the drawable set
                            // below.
                            zonePictureUrl = stateZone.zone.pictureUrl
                            remoteViews.setTextViewText(R.id.zone_name, stateZone.zone.name)

                            // Both format strings receive the date first and the elapsed time
                            // second, but the wording differs: "since" for IN and "on date" for
                            // OUT.
                            val str =
                                if (stateZone.userPermission.state == RfPermission.StateType.IN) {
                                    context.getString(R.string.since)
                                } else {
                                    context.getString(R.string.on_date)
                                }
                            val sinceStr = String.format(
                                str,
                                getDate(stateZone.userPermission.stateTimestamp),
                                getTimeElapsed(context, stateZone.userPermission.stateTimestamp)
                            )
                            remoteViews.setTextViewText(R.id.time_elapsed, sinceStr)
                            // The short field holds only the elapsed time, with none of the date
                            // wording used in time_elapsed.
                            remoteViews.setTextViewText(
                                R.id.since_short,
                                getTimeElapsed(context, stateZone.userPermission.stateTimestamp)
                            )

                            // The state text, the state icon and the ring colour all follow the
                            // state: green ring and "in" logo for IN, red ring and "out" logo for
                            // OUT.
                            if (stateZone.userPermission.state == RfPermission.StateType.IN) {
                                remoteViews.setTextViewText(
                                    R.id.state_type,
                                    context.getString(R.string.in_zone)
                                )
                                remoteViews.setImageViewResource(
                                    R.id.zone_state,
                                    R.drawable.ic_logo_in
                                )
                                remoteViews.setInt(
                                    R.id.zone_back_indicator,
                                    "setBackgroundResource",
                                    R.drawable.green_ring_widget
                                )
                            } else if (stateZone.userPermission.state == RfPermission.StateType.OUT) {
                                remoteViews.setTextViewText(
                                    R.id.state_type,
                                    context.getString(R.string.left_zone)
                                )
                                remoteViews.setImageViewResource(
                                    R.id.zone_state,
                                    R.drawable.ic_logo_out
                                )
                                remoteViews.setInt(
                                    R.id.zone_back_indicator,
                                    "setBackgroundResource",
                                    R.drawable.red_ring_widget
                                )
                            }
                        } else {
                            // Narrow layouts keep zone_image visible to carry the invisible icon,
                            // while wider ones hide the whole details container.
                            if (defaultRemoteViews.sizeWidth == "S")
                                remoteViews.setViewVisibility(R.id.zone_image, View.VISIBLE)
                            else
                                remoteViews.setViewVisibility(R.id.zone_details_container, View.GONE)

                            remoteViews.setTextViewText(
                                R.id.state_type,
                                context.getString(R.string.not_seen_in_any_zone)
                            )
                            remoteViews.setImageViewResource(
                                R.id.zone_state,
                                R.drawable.ic_invisible_red
                            )

                            // With zonePictureUrl still null, this background and icon stay in
                            // zone_image because putImageIntoView does not overwrite it.
                            remoteViews.setInt(
                                R.id.zone_image,
                                "setBackgroundResource",
                                R.drawable.circle_dark_green
                            )
                            remoteViews.setImageViewResource(
                                R.id.zone_image,
                                R.drawable.ic_invisible_red
                            )
                        }
                    } else {
                        // Reached when the contact has no zone entries or location settings are
                        // not OK; narrow layouts keep the details container so zone_image can show
                        // the reason icon.
                        if (defaultRemoteViews.sizeWidth != "S")
                            remoteViews.setViewVisibility(R.id.zone_details_container, View.GONE)

                        remoteViews.setInt(
                            R.id.zone_image,
                            "setBackgroundResource",
                            R.drawable.circle_dark_green
                        )
                        // Only NO_DEVICE_REGISTERED gets the "app uninstalled" trash icon. Any
                        // other value, including null, gets the location-off text and icon.
                        if (user.locationSettings != null && user.locationSettings == LocationSettingsResult.NO_DEVICE_REGISTERED) {
                            remoteViews.setTextViewText(
                                R.id.state_type,
                                context.getString(R.string.app_uninstalled)
                            )
                            remoteViews.setImageViewResource(
                                R.id.zone_state,
                                R.drawable.ic_trash_o_red
                            )
                            remoteViews.setImageViewResource(
                                R.id.zone_image,
                                R.drawable.ic_trash_o_red
                            )
                        } else {
                            remoteViews.setTextViewText(
                                R.id.state_type,
                                context.getString(R.string.not_share_location)
                            )
                            remoteViews.setImageViewResource(
                                R.id.zone_state,
                                R.drawable.ic_location_off
                            )
                            remoteViews.setImageViewResource(
                                R.id.zone_image,
                                R.drawable.ic_location_off
                            )
                        }
                    }
                    // A tap on the whole widget starts ContactsWidgetService.
                    val intent = Intent(
                        context, ContactsWidgetService::class.java
                    )
                    // Using appWidgetId as request code keeps a separate PendingIntent per widget.
                    // Otherwise, identical intents with the same request code would share a single
                    // PendingIntent.
                    val pendingIntent = PendingIntent.getService(
                        context,
                        appWidgetId,
                        intent,
                        PendingIntentUtils.getDefaultPendingIntentFlags()
                    )
                    remoteViews.setOnClickPendingIntent(R.id.whole_screen, pendingIntent)

                    // A tap on the contact area opens the contact screen with the stored id and
                    // the "widget" source.
                    val intent2 = Intent(
                        context, ContactInfoActivity::class.java
                    )
                    intent2.putExtra("contact_id", userId)
                    intent2.putExtra("source", "widget")
                    // Extras are ignored when Android matches PendingIntents, so the request code
                    // derived from userId keeps different contacts apart. Two widgets showing the
                    // same contact share one PendingIntent.
                    val pendingIntent2 = PendingIntent.getActivity(
                        context, userId.toInt(), intent2, PendingIntentUtils.getDefaultPendingIntentFlags()
                    )
                    remoteViews.setOnClickPendingIntent(R.id.contact_container, pendingIntent2)
                }
                // Runs whether or not the contact was found. The next index is started only from
                // the completion callback, after both images are handled and the views are pushed.
                updateImagesAndViews(
                    context,
                    userPictureUrl,
                    zonePictureUrl,
                    remoteViews,
                    appWidgetManager,
                    appWidgetId
                ) {
                    updateNextWidget(context, appWidgetManager, appWidgetIds, index + 1)
                }
            }
        } else {
            // Sent once the chain has passed the last widget id.
            context.sendBroadcast(Intent("WIDGET_UPDATED"))
        }
    }

    /**
     * Builds a themed loading view for one widget, choosing the layout from its current size
     * options. For example, minWidth 250 and maxHeight 100 give "M" x "S" and the m_s layout,
     * while minWidth 180 and maxHeight 120 give "S" x "M".
     */
    private fun getDefaultRemoteViews(
        context: Context,
        appWidgetId: Int,
        appWidgetManager: AppWidgetManager,
    ): RemoteViewsAndSize {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(
                "SHARED_PREFERENCES", Context.MODE_PRIVATE
            )

        val widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // The two bounds use different rules: height counts as "M" only above 110, and width
        // counts as "M" from 200 upward. An options bundle without these keys yields 0 for both,
        // which gives "S" x "S".
        val minWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val maxHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val sizeHeight: String = if (maxHeight > 110) "M" else "S"
        val sizeWidth: String = if (minWidth >= 200) "M" else "S"

        logToConsole(context, "ContactWidgetProvider", "updateWidget, size: $sizeWidth" + "x" + sizeHeight + " by $minWidth" + "x" + maxHeight)

        // Both "S"-width cases use the same layout regardless of height, so only the width class
        // changes the narrow layout.
        val layoutRes = if (sizeWidth == "M" && sizeHeight == "M")
            R.layout.widget_contact_m_m
        else if (sizeWidth == "S" && sizeHeight == "M")
            R.layout.widget_contact_s_s_n
        else if (sizeWidth == "M" && sizeHeight == "S")
            R.layout.widget_contact_m_s
        else if (sizeWidth == "S" && sizeHeight == "S")
            R.layout.widget_contact_s_s_n
        else
            R.layout.widget_contact_m_m

        val remoteViews = RemoteViews(
            context.packageName, layoutRes
        )

        // Every view built here starts in the loading state, with the state icon hidden, the
        // progress bar shown and "updating" text. updateNextWidget later overrides this only when
        // it finds the contact.
        remoteViews.setViewVisibility(R.id.zone_state, View.GONE)
        if (sizeWidth == "S")
            remoteViews.setViewVisibility(R.id.zone_image, View.GONE)
        remoteViews.setViewVisibility(R.id.loading_progressbar, View.VISIBLE)
        remoteViews.setTextViewText(R.id.state_type, context.getString(R.string.updating))

        // Theme 1 is used when no colour was stored for this widget.
        val widgetTheme: Int = sharedPref.getInt(
            "WIDGET_COLOR_" + appWidgetId, 1
        )

        // Themes 5, 7 and 8 use black text and the black logo, and the others use white. Values
        // outside 1 to 8 match no branch, so the layout's own background and colours remain.
        when (widgetTheme) {
            1 -> {
                remoteViews.setInt(
                    R.id.whole_screen, "setBackgroundResource", R.drawable.bg_widget_1
                )
                remoteViews.setTextColor(R.id.user_name, Color.WHITE)
                remoteViews.setTextColor(R.id.zone_name, Color.WHITE)
                remoteViews.setTextColor(R.id.time_elapsed, Color.WHITE)
                remoteViews.setTextColor(R.id.since_short, Color.WHITE)
                remoteViews.setImageViewResource(R.id.widget_sample_logo, R.drawable.ic_logo_text)
            }
            2 -> {
                remoteViews.setInt(
                    R.id.whole_screen, "setBackgroundResource", R.drawable.bg_widget_2
                )
                remoteViews.setTextColor(R.id.user_name, Color.WHITE)
                remoteViews.setTextColor(R.id.zone_name, Color.WHITE)
                remoteViews.setTextColor(R.id.time_elapsed, Color.WHITE)
                remoteViews.setTextColor(R.id.since_short, Color.WHITE)
                remoteViews.setImageViewResource(R.id.widget_sample_logo, R.drawable.ic_logo_text)
            }
            3 -> {
                remoteViews.setInt(
                    R.id.whole_screen, "setBackgroundResource", R.drawable.bg_widget_3
                )
                remoteViews.setTextColor(R.id.user_name, Color.WHITE)
                remoteViews.setTextColor(R.id.zone_name, Color.WHITE)
                remoteViews.setTextColor(R.id.time_elapsed, Color.WHITE)
                remoteViews.setTextColor(R.id.since_short, Color.WHITE)
                remoteViews.setImageViewResource(R.id.widget_sample_logo, R.drawable.ic_logo_text)
            }
            4 -> {
                remoteViews.setInt(
                    R.id.whole_screen, "setBackgroundResource", R.drawable.bg_widget_4
                )
                remoteViews.setTextColor(R.id.user_name, Color.WHITE)
                remoteViews.setTextColor(R.id.zone_name, Color.WHITE)
                remoteViews.setTextColor(R.id.time_elapsed, Color.WHITE)
                remoteViews.setTextColor(R.id.since_short, Color.WHITE)
                remoteViews.setImageViewResource(R.id.widget_sample_logo, R.drawable.ic_logo_text)
            }
            5 -> {
                remoteViews.setInt(
                    R.id.whole_screen, "setBackgroundResource", R.drawable.bg_widget_5
                )
                remoteViews.setTextColor(R.id.user_name, Color.BLACK)
                remoteViews.setTextColor(R.id.zone_name, Color.BLACK)
                remoteViews.setTextColor(R.id.time_elapsed, Color.BLACK)
                remoteViews.setTextColor(R.id.since_short, Color.BLACK)
                remoteViews.setImageViewResource(
                    R.id.widget_sample_logo, R.drawable.ic_logo_text_black
                )
            }
            6 -> {
                remoteViews.setInt(
                    R.id.whole_screen, "setBackgroundResource", R.drawable.bg_widget_6
                )
                remoteViews.setTextColor(R.id.user_name, Color.WHITE)
                remoteViews.setTextColor(R.id.zone_name, Color.WHITE)
                remoteViews.setTextColor(R.id.time_elapsed, Color.WHITE)
                remoteViews.setTextColor(R.id.since_short, Color.WHITE)
                remoteViews.setImageViewResource(R.id.widget_sample_logo, R.drawable.ic_logo_text)
            }
            7 -> {
                remoteViews.setInt(
                    R.id.whole_screen, "setBackgroundResource", R.drawable.bg_widget_7
                )
                remoteViews.setTextColor(R.id.user_name, Color.BLACK)
                remoteViews.setTextColor(R.id.zone_name, Color.BLACK)
                remoteViews.setTextColor(R.id.time_elapsed, Color.BLACK)
                remoteViews.setTextColor(R.id.since_short, Color.BLACK)
                remoteViews.setImageViewResource(
                    R.id.widget_sample_logo, R.drawable.ic_logo_text_black
                )
            }
            8 -> {
                remoteViews.setInt(
                    R.id.whole_screen, "setBackgroundResource", R.drawable.bg_widget_8
                )
                remoteViews.setTextColor(R.id.user_name, Color.BLACK)
                remoteViews.setTextColor(R.id.zone_name, Color.BLACK)
                remoteViews.setTextColor(R.id.time_elapsed, Color.BLACK)
                remoteViews.setTextColor(R.id.since_short, Color.BLACK)
                remoteViews.setImageViewResource(
                    R.id.widget_sample_logo, R.drawable.ic_logo_text_black
                )
            }
        }

        return RemoteViewsAndSize(remoteViews, sizeWidth, sizeHeight)
    }

    /**
     * Chains the two image loads, user picture first and then zone picture, and pushes the views
     * once at the end. The widget therefore changes from its first-pass look only after both
     * images are set. The listener runs once, after the push, provided each image load calls back
     * once.
     */
    private fun updateImagesAndViews(
        context: Context,
        userPictureUrl: String?,
        zonePictureUrl: String?,
        remoteViews: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        onCompleteListener: SimpleOnCompleteListener,
    ) {
        putImageIntoView(context, userPictureUrl, remoteViews, R.id.image_preview_user) {
            putImageIntoView(context, zonePictureUrl, remoteViews, R.id.zone_image) {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                onCompleteListener.onComplete()
            }
        }
    }

    /**
     * With a non-empty URL, it shows a white circle, then replaces it with the cached bitmap or
     * keeps the white circle if none is returned. With a null or empty URL the view is left
     * untouched and completion is signalled at once. In that case the icon set earlier in
     * updateNextWidget stays.
     */
    private fun putImageIntoView(
        context: Context,
        pictureUrl: String?,
        remoteViews: RemoteViews,
        resourceViewId: Int,
        simpleOnCompleteListener: SimpleOnCompleteListener,
    ) {
        if (pictureUrl != null && pictureUrl.isNotEmpty()) {
            remoteViews.setImageViewResource(
                resourceViewId,
                R.drawable.white_circle
            )
            // Completion is signalled only inside this callback. If the callback is never invoked,
            // this widget is never pushed and the chain stops here.
            getCachedBitmap(context, pictureUrl) {
                if (it != null)
                    remoteViews.setImageViewBitmap(
                        resourceViewId,
                        it
                    )
                else
                    remoteViews.setImageViewResource(
                        resourceViewId,
                        R.drawable.white_circle
                    )
                simpleOnCompleteListener.onComplete()
            }
        } else
            simpleOnCompleteListener.onComplete()
    }
}
