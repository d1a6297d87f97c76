/*
 * Receives the broadcast fired when a notification is tapped while the app is in front; it only
 * logs and ignores the intent.
 */
package com.lorvivo.mathriddles.puzzles.firebase.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class NotificationBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("NotificationBroadcast", "onReceive")
    }

}
