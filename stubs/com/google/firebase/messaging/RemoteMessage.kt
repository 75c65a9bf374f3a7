// Stand-in for FCM's RemoteMessage (com.google.firebase:firebase-messaging), read from the message Bundle as FCM
// delivers it: "from", "google.c.sender.id" (senderId), "gcm.n.title"/"gcm.n.body" (notification), and every other
// key that is not "google."/"gcm." reserved, "message_type" or "collapse_key" as data.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(bundle: Bundle) {
    val from: String? = bundle.getString("from")
    val senderId: String? = bundle.getString("google.c.sender.id")
    val data: Map<String, String> = bundle.keySet()
        .filter { !it.startsWith("google.") && !it.startsWith("gcm.") && it !in setOf("from", "message_type", "collapse_key") }
        .mapNotNull { key -> bundle.get(key)?.let { key to it.toString() } }
        .toMap()
    val notification: Notification? =
        if (bundle.containsKey("gcm.n.title") || bundle.containsKey("gcm.n.body"))
            Notification(bundle.getString("gcm.n.title"), bundle.getString("gcm.n.body"))
        else null

    class Notification internal constructor(val title: String?, val body: String?)
}
