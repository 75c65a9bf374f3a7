/*
 * Saves and reads notifications in the ObjectBox notification box. Both list reads sort by
 * timestamp, newest first. Marking as read sets the read flag on the loaded rows and puts them
 * back.
 */
package com.briralix.objectbox.providers

import com.briralix.objectbox.models.MNotification
import com.briralix.objectbox.models.MNotification_
import io.objectbox.Box
import unnamed.ObjectBox

private val mNotificationBox: Box<MNotification> = ObjectBox.boxStore.boxFor(MNotification::class.java)

fun MNotification.storeNotification() {
    mNotificationBox.put(this)
}

// Newest first
fun getAllNotifications(): List<MNotification> =
    mNotificationBox.query().orderDesc(MNotification_.timestamp).build().find()

fun getAllUnreadNotifications(): List<MNotification> =
    mNotificationBox.query().equal(MNotification_.read, false).orderDesc(MNotification_.timestamp).build().find()

fun markNotificationAsRead(id: Long) {
    // An id with no stored row is ignored without an error.
    val mNotification = mNotificationBox[id] ?: return
    mNotification.read = true
    mNotificationBox.put(mNotification)
}

// The id as read back from a shown notification's Int extra
fun markNotificationAsRead(id: Int) = markNotificationAsRead(id.toLong())

/**
 * Reuses the unread query so that only rows still unread are rewritten.
 */
fun markAllNotificationsAsRead() {
    val unread = getAllUnreadNotifications()
    unread.forEach { it.read = true }
    // All changed rows are written in one put. An empty unread list writes nothing.
    mNotificationBox.put(unread)
}
