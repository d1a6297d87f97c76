package app.notification.image

import android.graphics.BitmapFactory
import com.lorvivo.mathriddles.puzzles.firebase.notification.NotificationService
import g.i.a.i_2
import g.i.a.k_2
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NotificationService.sendImageNotification(
    imageUrl: String,
    notificationBuilder: k_2,
    notificationId: Int
) {
    val builder = notificationBuilder
    // Any failure building the URL, opening the stream or decoding is caught, so the notification
    // is still shown, only without the picture.
    val result = runCatching {
        val url = URL(imageUrl)
        BitmapFactory.decodeStream(url.openStream())
    }
    if (result.isSuccess) {
        // decodeStream returns null rather than throwing for undecodable data, so bitmap can be
        // null here.
        val bitmap = result.getOrNull()
        val bigPictureStyle = i_2()
        bigPictureStyle.b = bitmap
        builder.g(bigPictureStyle)
        // Only showing the notification switches to the main thread; the download above runs on
        // the caller's dispatcher.
        withContext(Dispatchers.Main) {
            showNotification(builder, notificationId)
        }
    } else {
        result.exceptionOrNull()?.printStackTrace()
        withContext(Dispatchers.Main) {
            showNotification(builder, notificationId)
        }
    }
}
