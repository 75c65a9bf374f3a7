// Stand-in for FCM's FirebaseMessagingService (com.google.firebase:firebase-messaging): no FCM service delivers here;
// a message is handed to the service by calling onMessageReceived(RemoteMessage(bundle)).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
