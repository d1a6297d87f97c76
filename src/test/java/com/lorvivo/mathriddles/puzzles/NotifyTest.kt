/*
 * Covers app-wide behavior outside any one screen: push messages and token refresh, the offline
 * dialog shown over every open activity, and the usage-time event logged when the whole app goes
 * to the background. Before each test, the shared ProcessLifecycleOwner is reset by reflection and
 * attached to this test's application. Notifications are read from the shadow NotificationManager,
 * dialogs from ShadowDialog and analytics events from ShadowLog. Saved tokens are confirmed by
 * reading the signed-in user's Firestore document.
 */
package com.lorvivo.mathriddles.puzzles

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ads.AuthStateManager
import app.base.BaseActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import com.lorvivo.mathriddles.puzzles.ui.splash.SplashActivity
import io.reactivex.disposables.Disposables
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Push messages, the offline dialog and the usage time, from the app's start. */
class NotifyTest : AppTestBase() {

    /**
     * The test application. Notifications, the activities started from a notification, and string
     * resources are all read through it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * ProcessLifecycleOwner is attached once per process and tests share one: it is made to follow
     * this test's app, with no screen started yet.
     */
    @Before
    fun followThisApp() {
        val owner = ProcessLifecycleOwner.get()
        // Writes a private field of the owner by name, bypassing access checks.
        fun set(name: String, value: Any) =
            owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        set("startedCounter", 0); set("resumedCounter", 0); set("pauseSent", true); set("stopSent", true)
        // attach is not public, so it is invoked by reflection with this app.
        owner.javaClass.getMethod("attach\$lifecycle_process_release", Context::class.java).invoke(owner, app)
    }

    /**
     * Every notification posted so far, in the order the shadow holds them.
     */
    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The signed-in user's document, null before it is saved. */
    private fun userDocument(): Map<String, Any?>? {
        // Null when nobody is signed in.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return null
        // Reads result straight away, so the get must already be complete. data is null until the
        // document exists.
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().result.data
    }

    @Test
    fun pushShowsNotificationThatOpensHomeAndNewTokenIsSaved() {
        launch()
        // Waits for the user document so the later token write lands on a saved user.
        waitUntil { userDocument() != null }
        // A cached process importance puts the app in the background, which decides where the
        // notification's tap leads.
        appProcessAt(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        push(Intent().putExtra("gcm.notification.title", "New riddles").putExtra("gcm.notification.body", "A pack is out"))
        val notification = notifications().single()
        // The notification is posted on channel "50".
        assertEquals("50", notification.channelId)
        assertEquals("New riddles", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A pack is out", notification.extras.getString(Notification.EXTRA_TEXT))
        // The app is not in the foreground: a tap opens Home.
        assertTrue(shadowOf(notification.contentIntent).isImmutable)
        notification.contentIntent.send()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A NEW_TOKEN intent with a "token" extra stands for a refreshed token, which must end up
        // in the user document.
        push(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"))
        waitUntil { userDocument()!!["token"] == "token-2" }
    }

    @Test
    fun pushWithImageShowsItsPictureAndGoesToTheReceiverInForeground() {
        // A real 8 by 4 PNG on disk. Its file URI is the push's image address, so loading it needs
        // no network.
        val image = File.createTempFile("push", ".png").apply { deleteOnExit() }
        ImageIO.write(BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", image)
        // Foreground importance sends the tap to the broadcast receiver instead of Home.
        appProcessAt(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)

        val service = push(
            Intent().putExtra("gcm.notification.title", "Look").putExtra("gcm.notification.body", "A picture")
                .putExtra("gcm.notification.image", image.toURI().toString())
        )
        // The image is loaded in the service's job, so the notification is only checked once that
        // job has completed and something has been posted.
        waitUntil { service.job!!.isCompleted && notifications().isNotEmpty() }
        val notification = notifications().single()
        assertEquals("Look", notification.extras.getString(Notification.EXTRA_TITLE))
        // Either the big-picture extra or the picture-icon extra counts as the image being
        // attached.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE) ?: notification.extras.get(Notification.EXTRA_PICTURE_ICON))

        notification.contentIntent.send()
        // Idling the main looper delivers the broadcast sent by the content intent before the log
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("NotificationBroadcast").any { it.msg == "onReceive" })
    }

    /** The offline dialog shown by [activity], if any. */
    private fun dialogOf(activity: Activity): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { (it.context as ContextWrapper).baseContext === activity && it.isShowing }

    @Test
    fun offlineDialogBlocksEveryScreenUntilOnline() {
        val home = launch() as HomeActivity
        val packs = home.findViewById<RecyclerView>(R.id.recycler_view_packs)
        waitUntil { packs.measure(0, 0); packs.layout(0, 0, 1080, 1920); packs.findViewHolderForAdapterPosition(0) != null }
        packs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_container).performClick()
        // Levels is opened on top of Home, so two screens are alive when the connection drops.
        val levels = next(home) as BaseActivity<*>

        setOnline(false)
        assertTrue(dialogOf(home) != null && dialogOf(levels) != null)
        // Going offline also sets the screen's errorMessage to the no-internet text.
        assertEquals(app.getString(R.string.no_internet_error_message), levels.errorMessage)
        // Back on the dialog closes the screen under it.
        val dialog = dialogOf(levels)!!
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Only the screen under the dialog finishes; Home stays.
        assertTrue(levels.isFinishing)
        assertFalse(home.isFinishing)

        setOnline(true)
        assertEquals(null, dialogOf(home))
        // Once online again, Home's dialog is gone and its errorMessage is the generic error text.
        assertEquals(app.getString(R.string.something_went_wrong_message), home.errorMessage)
    }

    @Test
    fun usageTimeIsLoggedWhenTheAppGoesToTheBackground() {
        // Splash is built by hand and destroyed once Home is up, so Home is the only started
        // screen when it stops.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var intent: Intent? = null
        waitUntil { intent = shadowOf(splash.get()).nextStartedActivity; intent != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        splash.pause().stop().destroy()
        waitUntil { FirebaseAuth.getInstance().currentUser != null }
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val held = Disposables.empty()
        // A disposable placed in AuthStateManager.cache; the app going to the background must
        // dispose it.
        AuthStateManager.cache.add(held)
        ShadowLog.clear()

        home.pause().stop()
        // ProcessLifecycleOwner reports the stop once no screen comes back within 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any {
            // The event carries the signed-in uid and a decimal usage time such as
            // usage_time=12.5.
            it.msg.startsWith("app_usage ") && it.msg.contains("user_id=$uid") && Regex("usage_time=\\d+\\.\\d+").containsMatchIn(it.msg)
        })
        assertTrue(held.isDisposed)
    }
}
