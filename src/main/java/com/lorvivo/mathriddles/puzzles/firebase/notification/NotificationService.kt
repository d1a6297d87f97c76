/*
 * Turns incoming Firebase messages into local notifications and stores refreshed tokens in
 * Firestore. onMessageReceived registers the channel and checks the running-process list to see
 * whether the app is in front. That check chooses the tap action: a broadcast to
 * NotificationBroadcast or opening HomeActivity. Messages without an image are posted at once
 * through showNotification, while image messages go to sendImageNotification on a background
 * coroutine.
 */
package com.lorvivo.mathriddles.puzzles.firebase.notification

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.ads.FirestorePaths
import app.notification.image.sendImageNotification
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.random.Random

class NotificationService : FirebaseMessagingService() {
    companion object {
        /**
         * This code is shared by both PendingIntents. Since target and code repeat across
         * messages, FLAG_UPDATE_CURRENT makes each new one overwrite the previous one's extras.
         */
        const val REQUEST_CODE = 0
    }

    var job: Job? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // Each message gets a fresh random ID so posts don't replace one another, because notify
        // with an existing ID replaces that notification.
        val notificationId = Random.nextInt()
        val channelId = "50"

        val intent = Intent(this, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        val imageUrl = remoteMessage.notification?.imageUrl?.toString()

        val name: CharSequence = getString(R.string.channel_name_generic)
        val description =
            getString(R.string.channel_description_generic)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Channels exist only from API 26. Creating the same channel ID again on each message only
        // refreshes its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, name, importance)
            channel.description = description
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val broadcastIntent = Intent(this, NotificationBroadcast::class.java)
        broadcastIntent.putExtra("notification-id", notificationId)

        var isInForeground = false
        try {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
            val runningAppProcesses = activityManager?.runningAppProcesses
            // Only the first listed process is checked; for example, an entry with this package
            // name and IMPORTANCE_FOREGROUND gives true. An empty list throws, and the catch
            // leaves the value false, so the tap opens HomeActivity.
            isInForeground = runningAppProcesses != null &&
                    runningAppProcesses[0].processName.equals(packageName, ignoreCase = true) &&
                    runningAppProcesses[0].importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // In the foreground a tap only fires the broadcast. Otherwise it opens HomeActivity, with
        // CLEAR_TOP finishing any activities above an existing instance.
        val pendingIntent =
            if (isInForeground) {
                PendingIntent.getBroadcast(
                    this, REQUEST_CODE,
                    broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

            } else {
                PendingIntent.getActivity(
                    this, REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }



        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setSmallIcon(R.drawable.ic_lorvivo_notify)
        notificationBuilder.setContentTitle(remoteMessage.notification?.title)
        notificationBuilder.setContentText(remoteMessage.notification?.body)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        notificationBuilder.setContentIntent(pendingIntent)
        // Tapping the notification also removes it.
        notificationBuilder.setAutoCancel(true)

        if (imageUrl.isNullOrEmpty()) {
            showNotification(notificationBuilder, notificationId)
        } else {
            // Image notifications get their own random ID, distinct from the notificationId put in
            // the broadcast extra.
            val imageNotificationId = Random.nextInt()
            // GlobalScope ties this work to no lifecycle, so stopping the service doesn't cancel
            // it; job keeps only the latest Job.
            job = GlobalScope.launch(Dispatchers.IO) {
                sendImageNotification(imageUrl, notificationBuilder, imageNotificationId)
            }
        }

    }

    override fun onNewToken(token: String) {
        // Writes the new token to the current user's document. A Firestore update fails if that
        // document does not exist, and the result is not awaited.
        FirestorePaths.userDocument(app.util.getUserId()).update("token", token)
    }

    /**
     * Posts with a null tag, so posting again with the same ID replaces the earlier notification.
     */
    fun showNotification(notificationBuilder: NotificationCompat.Builder, notificationId: Int) {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        val notification = notificationBuilder.build()
        notificationManagerCompat.notify(null, notificationId, notification)
    }
}
