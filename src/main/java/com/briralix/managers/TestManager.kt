/*
 * Builds six sample notifications as MNotification records with JSON payloads and passes them one
 * at a time to sendNotification. Four use CHECK_IN_OUT payloads where inZone is false and then
 * true for each of two zone pictures, and two use NEW_MESSAGE payloads. Each timestamp is a whole
 * number of hours before the current time. The sends run on a new thread, so the one-second pauses
 * never block the caller.
 */
package com.briralix.managers

import android.content.Context
import com.briralix.objectbox.models.MNotification
import java.util.Date
import java.util.concurrent.TimeUnit

// Sends a series of sample notifications, one per second, for manual testing.
fun mockNotifications(context: Context){

    // Timestamps run from six hours ago for cn1 down to one hour ago for cn6, so the records are
    // numbered in time order.
    val cn1 = MNotification(40, "{\"userPictureUrl\":\"https://media.example/avatars/user-1\",\"inZone\":false,\"zonePictureUrl\":\"https://media.example/avatars/zone-1\",\"zoneId\":5672469457272832,\"zoneName\":\"test\",\"userName\":\"Jane Doe\",\"userId\":6214508489998336}", NotificationType.CHECK_IN_OUT.name, Date().time - TimeUnit.HOURS.toMillis(6), false)
    val cn2 = MNotification(41, "{\"userPictureUrl\":\"https://media.example/avatars/user-1\",\"inZone\":true,\"zonePictureUrl\":\"https://media.example/avatars/zone-1\",\"zoneId\":5672469457272832,\"zoneName\":\"test\",\"userName\":\"Jane Doe\",\"userId\":6214508489998336}", NotificationType.CHECK_IN_OUT.name, Date().time - TimeUnit.HOURS.toMillis(5), false)
    // The two message payloads differ: payload1 has message text and an empty imageUrl, while
    // payload2 has an image URL and an empty message.
    val payload1 = "{\"userPictureUrl\":\"https://media.example/avatars/user-1\",\"zonePictureUrl\":\"https://media.example/avatars/zone-1\",\"imageUrl\":\"\",\"zoneId\":5672469457272832,\"zoneName\":\"test\",\"userName\":\"Jane Doe\",\"message\":\"Test message\"}"
    val cn3 = MNotification(450, payload1, NotificationType.NEW_MESSAGE.name, Date().time - TimeUnit.HOURS.toMillis(4), false)
    val payload2 = "{\"userPictureUrl\":\"https://media.example/avatars/user-1\",\"zonePictureUrl\":\"https://media.example/avatars/zone-1\",\"imageUrl\":\"https://media.example/images/image-1\",\"zoneId\":5672469457272832,\"zoneName\":\"test\",\"userName\":\"Jane Doe\",\"message\":\"\"}"
    val cn4 = MNotification(450, payload2, NotificationType.NEW_MESSAGE.name, Date().time - TimeUnit.HOURS.toMillis(3), false)
    val cn5 = MNotification(454, "{\"userPictureUrl\":\"https://media.example/avatars/user-1\",\"inZone\":false,\"zonePictureUrl\":\"https://media.example/avatars/zone-2\",\"zoneId\":5672469457272832,\"zoneName\":\"test\",\"userName\":\"Jane Doe\",\"userId\":6214508489998336}", NotificationType.CHECK_IN_OUT.name, Date().time - TimeUnit.HOURS.toMillis(2), false)
    val cn6 = MNotification(455, "{\"userPictureUrl\":\"https://media.example/avatars/user-1\",\"inZone\":true,\"zonePictureUrl\":\"https://media.example/avatars/zone-2\",\"zoneId\":5672469457272832,\"zoneName\":\"test\",\"userName\":\"Jane Doe\",\"userId\":6214508489998336}", NotificationType.CHECK_IN_OUT.name, Date().time - TimeUnit.HOURS.toMillis(1), false)

    // Sends in the order cn1, cn2, cn5, cn6, cn3, cn4, which puts all check-in/out entries before
    // the messages, so the send order differs from timestamp order. Six sends with five one-second
    // pauses take about five seconds.
    Thread {
        sendNotification(context, cn1)
        Thread.sleep(1000)
        sendNotification(context, cn2)
        Thread.sleep(1000)
        sendNotification(context, cn5)
        Thread.sleep(1000)
        sendNotification(context, cn6)
        Thread.sleep(1000)
        sendNotification(context, cn3)
        Thread.sleep(1000)
        sendNotification(context, cn4)
    }.start()

}
