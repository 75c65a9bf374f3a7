/*
 * Notification kinds, matched by name against MNotification.type before display.
 */
package com.briralix.managers

enum class NotificationType {
    CHECK_IN_OUT, NEW_MESSAGE, SERVICE, INVITE_CREATED, INVITE_REQUEST_CREATED
}
