/*
 * Pairs a notification builder with its MNotificationDetails so the two travel together.
 */
package com.briralix.managers

import androidx.core.app.NotificationCompat

data class NotificationBuilderAndDetails(
    var notificationBuilder: NotificationCompat.Builder,
    var notificationDetails: MNotificationDetails
)
