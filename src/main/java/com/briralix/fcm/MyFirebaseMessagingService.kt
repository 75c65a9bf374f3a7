/*
 * Handles Firebase Cloud Messaging events: messages from the expected sender become an
 * MNotification that is routed by its type, refreshed tokens are saved in shared preferences, and
 * the companion fetches the current token on demand. The service's base context is the result of
 * LocaleHelper.wrap, so the processing functions receive that wrapped context through baseContext.
 */
package com.briralix.fcm

import android.content.Context
import com.briralix.constants.RuntimeConstants
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.NotificationType
import com.briralix.managers.processNotification
import com.briralix.managers.processServiceNotification
import com.briralix.objectbox.models.MNotification
import com.briralix.utils.LocaleHelper
import com.briralix.utils.logToConsole
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

  companion object {

    /***
     * create registration id for push notifications
     */
    fun getFcmToken(context: Context, simpleResultListener: SimpleResultListener<String>) {
      // Asynchronous: the listener is called later, on completion, with null when the token
      // request fails and with the token otherwise.
      FirebaseMessaging.getInstance().token
        .addOnCompleteListener({ task ->
          if (!task.isSuccessful) {
            logToConsole(context, "getInstanceId failed" + task.exception?.message)
            simpleResultListener.onResult(null)
            return@addOnCompleteListener
          }

          // Get new Instance ID token
          val token = task.result
          logToConsole(context, "fcm token: $token")
          simpleResultListener.onResult(token)
        })
    }
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    logToConsole(this, "From: ${remoteMessage.from}")

    logToConsole(this, "Message data payload: ${remoteMessage.data}")

    // Messages from any other sender are only logged. The data payload must hold "data", "type"
    // and a numeric "timestamp"; a missing key or a non-numeric timestamp throws here.
    if (remoteMessage.senderId == RuntimeConstants.FCM_SENDER_ID) {
      val notification = MNotification(
        0, remoteMessage.data["data"]!!, remoteMessage.data["type"]!!,
        remoteMessage.data["timestamp"]!!.toLong()
      )
      // Only a type string equal to NotificationType.SERVICE.name goes to
      // processServiceNotification; every other type goes to processNotification.
      if (notification.type != NotificationType.SERVICE.name) {
        processNotification(baseContext, notification)
      } else {
        processServiceNotification(baseContext, notification)
      }
    } else {
      logToConsole(this, "Sender ID is wrong: ${remoteMessage.senderId}")
    }

    // Check if message contains a notification payload.
    remoteMessage.notification?.let {
      logToConsole(this, "Message Notification Body: ${it.body}")
    }
  }

  override fun onNewToken(token: String) {
    logToConsole(this, "Refreshed token: $token")

    sendRegistrationToServer(token)
  }

  private fun sendRegistrationToServer(token: String) {
    // The token is only stored under FCM_TOKEN, and commit writes it synchronously before the log
    // line runs.
    val preferencesEditor = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
    preferencesEditor.putString("FCM_TOKEN", token)
    preferencesEditor.commit()
    logToConsole(this, "sendRegistrationTokenToServer($token)")
  }

  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(LocaleHelper.wrap(newBase))
  }
}
