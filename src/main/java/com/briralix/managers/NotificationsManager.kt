/*
 * Turns pushed MNotification records into status-bar notifications. Non-service pushes are queued
 * for ShowNotificationWork, while service pushes are stored and shown on the calling thread.
 * Showing runs sendNotification, then getNotificationBuilder, then
 * getIntentTitleAndDescriptionOfNotificationType, which parses the JSON data into title, text,
 * pictures, group, channel and the intent to open. Each notification is posted with a per-group
 * summary under a fixed id. The stored id travels in the opened intent, so checkNotificationIntent
 * can mark it read and cancel it. On Android 8 and later, the channels from
 * createNotificationChannels must exist for posted notifications to appear.
 */
package com.briralix.managers

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.briralix.R
import com.briralix.objectbox.models.MNotification
import com.briralix.objectbox.providers.markNotificationAsRead
import com.briralix.objectbox.providers.storeNotification
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.joinZone.JoinZoneActivity
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.support.SupportTicketActivity
import com.briralix.utils.PendingIntentUtils
import com.briralix.utils.addOverlayInOut
import com.briralix.utils.loadBitmapFromUrl
import com.briralix.utils.logException
import com.briralix.workers.ShowNotificationWork
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

// Groups read back by ChatActivity (extras zone_id, id) and the support screens (ticket_id, id).
private const val GROUP_CHAT = "com.briralix.GROUP_KEY_NOTIFICATIONS_CHAT"
private const val GROUP_OTHER = "com.briralix.GROUP_KEY_NOTIFICATIONS_OTHER"
private const val GROUP_ZONES = "com.briralix.GROUP_KEY_NOTIFICATIONS_ZONES"

// Ids of the group summaries, cancelled by MainScreenActivity (-3, -5) and ChatActivity (-4).
private const val SUMMARY_ZONES_ID = -3
private const val SUMMARY_CHAT_ID = -4
private const val SUMMARY_OTHER_ID = -5

// The stored MNotification a tapped intent belongs to.
private const val EXTRA_NOTIFICATION_ID = "notification_id"

/**
 * Registers five channels: service at low importance, location settings and support at default,
 * zone and chat at high. Before Android 8 there are no channels, so it returns at once.
 */
fun createNotificationChannels(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    listOf(
        Triple(R.string.service_notification_channel_id, R.string.service_notification_channel_name, NotificationManager.IMPORTANCE_LOW),
        Triple(R.string.location_settings_notification_channel_id, R.string.location_settings_notification_channel_name, NotificationManager.IMPORTANCE_DEFAULT),
        Triple(R.string.service_support_channel_id, R.string.service_support_channel_name, NotificationManager.IMPORTANCE_DEFAULT),
        Triple(R.string.zone_notification_channel_id, R.string.zone_notification_channel_name, NotificationManager.IMPORTANCE_HIGH),
        Triple(R.string.chat_notification_channel_id, R.string.chat_notification_channel_name, NotificationManager.IMPORTANCE_HIGH)
    ).forEach { (id, name, importance) ->
        manager.createNotificationChannel(NotificationChannel(context.getString(id), context.getString(name), importance))
    }
}

/**
 * Cancels by the same int that was passed to notify, so callers must derive it the way
 * getAndroidNotificationId does.
 */
fun closeNotificationById(context: Context, id: Int) {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
}

/**
 * Called by the screens a notification opens: the notification the intent came from is marked
 * read and removed from the status bar.
 */
fun checkNotificationIntent(intent: Intent?, activity: Activity) {
    // A null intent or a missing extra reads as 0, which the check below treats as nothing to
    // clear.
    val notificationId = intent?.getLongExtra(EXTRA_NOTIFICATION_ID, 0L) ?: 0L
    if (notificationId > 0) {
        markNotificationAsRead(notificationId)
        // For a stored notification, toInt gives the same id that getAndroidNotificationId used
        // when posting it.
        closeNotificationById(activity, notificationId.toInt())
    }
}

/**
 * Pushes other than SERVICE are shown by ShowNotificationWork, which also stores them and
 * refreshes the zone data.
 */
fun processNotification(context: Context, notification: MNotification) {
    // The whole notification travels as Gson JSON in the work's input Data, because Data holds
    // only simple values.
    val input = Data.Builder().putString("notification", Gson().toJson(notification)).build()
    val request = OneTimeWorkRequest.Builder(ShowNotificationWork::class.java).setInputData(input).build()
    // No unique work name is used, so each push gets its own work request.
    WorkManager.getInstance(context).enqueue(request)
}

// Support answers: stored and shown at once; zone data is not affected.
fun processServiceNotification(context: Context, notification: MNotification) {
    notification.storeNotification()
    // Runs on the caller's thread, and sendNotification loads pictures over the network, so
    // callers must be off the main thread.
    sendNotification(context, notification)
}

/**
 * What a notification shows and opens, by type. withImages loads the pictures as bitmaps too,
 * which blocks on the network: only off the main thread. Null for an unknown type or bad data.
 */
fun getIntentTitleAndDescriptionOfNotificationType(
    context: Context,
    notification: MNotification,
    withImages: Boolean
): MNotificationDetails? {
    // An unrecognised type string returns null before any parsing, so nothing is shown.
    val type = NotificationType.values().firstOrNull { it.name == notification.type } ?: return null
    // Malformed JSON is logged and gives null instead of throwing.
    val data = try {
        JSONObject(notification.data)
    } catch (e: JSONException) {
        logException(context, e)
        return null
    }
    // Missing text fields read as empty strings. The picture URLs turn empty into null so they can
    // be null-checked below.
    val zoneName = data.optString("zoneName")
    val userName = data.optString("userName")
    val zonePictureUrl = data.optString("zonePictureUrl").ifEmpty { null }
    val userPictureUrl = data.optString("userPictureUrl").ifEmpty { null }

    val details = when (type) {
        NotificationType.CHECK_IN_OUT -> {
            val inZone = data.optBoolean("inZone")
            val intent = Intent(context, ContactsInZoneActivity::class.java)
                .putExtra("zone_id", data.optLong("zoneId"))
            // inZone selects the entered or left phrase, followed by the quoted zone name.
            val state = context.getString(if (inZone) R.string.entered_zone else R.string.left_zone)
            MNotificationDetails(intent, userName, "$state \"$zoneName\"", zonePictureUrl, userPictureUrl,
                null, null, null, inZone, GROUP_ZONES, context.getString(R.string.zone_notification_channel_id))
        }
        NotificationType.NEW_MESSAGE -> {
            val message = data.optString("message")
            val imageUrl = data.optString("imageUrl").ifEmpty { null }
            val intent = Intent(context, MainScreenActivity::class.java)
                .putExtra("show_chat", data.optLong("zoneId"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // An image message has no text.
            val text = if (message.isEmpty() && imageUrl != null) "\uD83D\uDCF7" else message
            // Title is the zone name and the text is the sender plus the message. bigText keeps
            // only a real message, so for an image-only message it is null and the text style
            // falls back to the description.
            MNotificationDetails(intent, zoneName, "$userName: $text", zonePictureUrl, userPictureUrl,
                null, null, message.ifEmpty { null }, false, GROUP_CHAT, context.getString(R.string.chat_notification_channel_id)).also {
                // The picture is fetched only when withImages is set. A loaded picture switches
                // the notification to big-picture style in getNotificationBuilder.
                if (withImages && imageUrl != null) it.bigBitmap = loadBitmapFromUrl(context, imageUrl, false)
            }
        }
        NotificationType.INVITE_CREATED -> {
            val intent = Intent(context, JoinZoneActivity::class.java)
                .putExtra("code", data.optString("inviteCode"))
            MNotificationDetails(intent, userName, "${context.getString(R.string.invites_you_to_be_member)} \"$zoneName\"",
                zonePictureUrl, userPictureUrl, null, null, null, false, GROUP_ZONES,
                context.getString(R.string.zone_notification_channel_id))
        }
        NotificationType.INVITE_REQUEST_CREATED -> {
            // The contacts page (1) lists the open invite requests.
            val intent = Intent(context, MainScreenActivity::class.java)
                .putExtra("show_page", 1)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            MNotificationDetails(intent, userName, "${context.getString(R.string.requested_access)} \"$zoneName\"",
                zonePictureUrl, userPictureUrl, null, null, null, false, GROUP_ZONES,
                context.getString(R.string.zone_notification_channel_id))
        }
        // SERVICE passes no picture URLs into the details, but the large icon below can still come
        // from a zonePictureUrl in the data.
        NotificationType.SERVICE -> {
            val intent = Intent(context, SupportTicketActivity::class.java)
                .putExtra("ticket_id", data.optLong("ticketId"))
            val message = data.optString("message")
            MNotificationDetails(intent, context.getString(R.string.ticket_was_answered), message, null, null,
                null, null, message.ifEmpty { null }, false, GROUP_OTHER, context.getString(R.string.service_support_channel_id))
        }
    }
    // Added after the when so every type carries the id that checkNotificationIntent reads back.
    // An unstored notification carries 0 or less, which that check ignores.
    details.intent.putExtra(EXTRA_NOTIFICATION_ID, notification.id)

    if (withImages) {
        // CHECK_IN_OUT with both pictures gets a combined overlay; if that throws, the error is
        // logged and there is no large icon. Otherwise chat uses the sender's picture and every
        // other type the zone's. For example, CHECK_IN_OUT missing its user picture falls to the
        // zone picture.
        details.bitmap = if (type == NotificationType.CHECK_IN_OUT && zonePictureUrl != null && userPictureUrl != null) {
            try {
                addOverlayInOut(context, zonePictureUrl, userPictureUrl, details.inZone)
            } catch (e: Exception) {
                logException(context, e)
                null
            }
        } else {
            (if (type == NotificationType.NEW_MESSAGE) userPictureUrl else zonePictureUrl)?.let { loadBitmapFromUrl(context, it) }
        }
    }
    return details
}

/**
 * Shows the notification in the status bar under its group's summary. Chat and support screens are
 * told by the city.russ.CHAT_NOTIFICATION broadcast, so they can clear what concerns them.
 */
fun sendNotification(context: Context, notification: MNotification) {
    val builderAndDetails = getNotificationBuilder(context, notification) ?: return
    val details = builderAndDetails.notificationDetails
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The same stored notification always gets the same id, so sending it again replaces the
    // earlier entry instead of adding another.
    manager.notify(getAndroidNotificationId(notification), builderAndDetails.notificationBuilder.build())

    // Zone types, and any other group key, use the zones summary.
    val summaryId = when (details.groupKey) {
        GROUP_CHAT -> SUMMARY_CHAT_ID
        GROUP_OTHER -> SUMMARY_OTHER_ID
        else -> SUMMARY_ZONES_ID
    }
    // The summary is rebuilt and posted on every send under its fixed id, so each group shows one
    // summary. It uses the channel of the notification just sent.
    val summary = NotificationCompat.Builder(context, details.channelId)
        .setSmallIcon(R.drawable.ic_logo)
        .setContentTitle(context.getString(R.string.app_name))
        .setGroup(details.groupKey)
        .setGroupSummary(true)
        .setAutoCancel(true)
        .build()
    manager.notify(summaryId, summary)

    // Only chat and support notifications are broadcast to open screens; zone ones are not.
    if (details.groupKey == GROUP_CHAT || details.groupKey == GROUP_OTHER) {
        context.sendBroadcast(Intent("city.russ.CHAT_NOTIFICATION").setPackage(context.packageName))
    }
}

// Stored notifications keep their box id; chat messages, which are not stored, use their time.
private fun getAndroidNotificationId(notification: MNotification): Int =
    if (notification.id > 0) notification.id.toInt() else (notification.timestamp and 0xfffffff).toInt()

/**
 * Returns null when the details cannot be built. Example: a chat message with id 0 and timestamp
 * 0x123456789 keeps the low 28 bits, 0x3456789, as both its notify id and its PendingIntent
 * request code.
 */
private fun getNotificationBuilder(context: Context, notification: MNotification): NotificationBuilderAndDetails? {
    val details = getIntentTitleAndDescriptionOfNotificationType(context, notification, true) ?: return null
    val id = getAndroidNotificationId(notification)
    // No try is needed here: the call above has already returned null for bad JSON, so this parse
    // of the same string succeeds.
    val data = JSONObject(notification.data)

    val extras = Bundle()
    extras.putInt("id", id)
    // Zone notifications carry only the id extra.
    when (details.groupKey) {
        GROUP_CHAT -> extras.putLong("zone_id", data.optLong("zoneId"))
        GROUP_OTHER -> extras.putLong("ticket_id", data.optLong("ticketId"))
    }

    // The notify id doubles as the request code, so notifications with different ids get separate
    // PendingIntents even when their intents differ only in extras.
    val contentIntent = PendingIntent.getActivity(context, id, details.intent, PendingIntentUtils.updateCurrentPendingIntentFlags)
    val builder = NotificationCompat.Builder(context, details.channelId)
        .setSmallIcon(R.drawable.ic_logo)
        .setContentTitle(details.title)
        .setContentText(details.description)
        .setAutoCancel(true)
        .setContentIntent(contentIntent)
        .setGroup(details.groupKey)
        .addExtras(extras)
        .setLargeIcon(details.bitmap)
        .setStyle(
            if (details.bigBitmap != null) NotificationCompat.BigPictureStyle().bigPicture(details.bigBitmap)
            else NotificationCompat.BigTextStyle().bigText(details.bigText ?: details.description)
        )
    // A timestamp of 0 or less leaves the builder's default time, which is when the builder was
    // created.
    if (notification.timestamp > 0) builder.setWhen(notification.timestamp)
    return NotificationBuilderAndDetails(builder, details)
}
