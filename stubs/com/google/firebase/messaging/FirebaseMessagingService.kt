// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: a started service hands its intent's extras over as a RemoteMessage, or a NEW_TOKEN intent's token to onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    /**
     * Calls back on the main thread, where Firebase uses a background thread.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A token refresh arrives as NEW_TOKEN with the token; anything else is a push message.
        if (intent?.action == "com.google.firebase.messaging.NEW_TOKEN") onNewToken(intent.getStringExtra("token")!!)
        else intent?.extras?.let { onMessageReceived(RemoteMessage(it)) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
