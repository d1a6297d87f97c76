// Stand-in for com.google.firebase.messaging.RemoteMessage: a push message read from its Bundle, with its notification part.
package com.google.firebase.messaging

import android.net.Uri
import android.os.Bundle

/** The notification part travels under the keys gcm.notification.title, .body and .image. */
class RemoteMessage(private val bundle: Bundle) {

    class Notification internal constructor(val title: String?, val body: String?, val imageUrl: Uri?)

    /** Null when the message carries no notification part. */
    val notification: Notification?
        get() {
            val title = bundle.getString("gcm.notification.title")
            val body = bundle.getString("gcm.notification.body")
            val image = bundle.getString("gcm.notification.image")
            if (title == null && body == null && image == null) return null
            return Notification(title, body, image?.let { Uri.parse(it) })
        }
}
