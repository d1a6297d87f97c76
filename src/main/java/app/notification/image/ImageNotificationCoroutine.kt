/*
 * Tries to download an image and attach it to a notification in big-picture style before showing
 * it. If the download or decode throws, it logs the error and shows the plain notification. In
 * both cases the notification is shown on the main thread.
 */
package app.notification.image

import android.graphics.BitmapFactory
import com.lorvivo.mathriddles.puzzles.firebase.notification.NotificationService
import androidx.core.app.NotificationCompat
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NotificationService.sendImageNotification(
    imageUrl: String,
    notificationBuilder: NotificationCompat.Builder,
    notificationId: Int
) {
    val result = runCatching {
        val url = URL(imageUrl)
        // The download runs on the caller's thread and blocks it; use closes the stream even if
        // decoding throws.
        url.openStream().use { BitmapFactory.decodeStream(it) }
    }
    if (result.isSuccess) {
        // BitmapFactory.decodeStream returns null for data it cannot decode, so this bitmap may be
        // null even when the call succeeded.
        val bitmap = result.getOrNull()
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        bigPictureStyle.bigPicture(bitmap)
        notificationBuilder.setStyle(bigPictureStyle)
        withContext(Dispatchers.Main) {
            showNotification(notificationBuilder, notificationId)
        }
    } else {
        result.exceptionOrNull()?.printStackTrace()
        withContext(Dispatchers.Main) {
            showNotification(notificationBuilder, notificationId)
        }
    }
}
