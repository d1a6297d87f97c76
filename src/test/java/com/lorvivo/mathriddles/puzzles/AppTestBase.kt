/*
 * Gives Robolectric tests a way to drive the whole app starting from its splash activity. launch
 * builds that activity, and next follows each intent it starts into a newly built activity.
 * waitUntil pumps the main looper until a condition holds or thirty seconds pass. offMain runs
 * blocking storage reads on a background thread, while setOnline, appProcessAt and push feed
 * system events in through Robolectric shadows. closeApp runs after every test to close the
 * Koin-held QuizDatabase and stop Koin, so the next test's app can start both again.
 */
package com.lorvivo.mathriddles.puzzles

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.Process
import android.util.Base64
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.lorvivo.mathriddles.puzzles.db.quiz.QuizDatabase
import com.lorvivo.mathriddles.puzzles.firebase.notification.NotificationService
import com.lorvivo.mathriddles.puzzles.ui.splash.SplashActivity
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Runs the app as a user does: from its launcher activity, following the activities it starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    /**
     * Both lookups use getOrNull, so a test whose app never started Koin, or never created the
     * database, skips the close and still reaches stopKoin.
     */
    @After
    fun closeApp() {
        // Each test's app starts Koin and opens the database anew.
        GlobalContext.getOrNull()?.getOrNull<QuizDatabase>()?.close()
        // Stopping comes after the close because the database is found through the global context
        // that stopKoin clears.
        stopKoin()
    }

    /** Runs the main looper until [done] holds, giving background work up to half a minute. */
    fun waitUntil(done: () -> Boolean) {
        // The 30000 ms deadline uses wall-clock time, not the looper's paused clock, because
        // background threads doing the real work run on real time.
        val end = System.currentTimeMillis() + 30000
        while (true) {
            // Idling before the check lets main-thread work posted by background results run
            // first, so even a condition that is already true returns only after one idle.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Once the deadline passes, check throws IllegalStateException with "timed out", and
            // the test fails instead of hanging.
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep gives background threads time to progress between polls.
            Thread.sleep(10)
        }
    }

    /** Runs [block] on a background thread, as the app runs its storage work, and gives its result. */
    fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    /** Starts the launcher activity and follows the app to the screen it opens next. */
    fun launch(): Activity {
        // setup takes the splash through create, start and resume, as the launcher would, and its
        // own navigation then decides the next screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return next(splash)
    }

    /** Waits for the activity that [from] starts and brings it up with that intent. */
    fun next(from: Activity): Activity {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each call
        // of next consumes exactly one start.
        waitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        // The target class comes from the intent's component, so only explicit intents can be
        // followed this way.
        val type = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        // The same intent is passed on, so the new activity's getIntent carries the extras the app
        // put in it.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Clicks the view with the id [id] on the screen of [activity]. */
    fun click(activity: Activity, id: Int) {
        // performClick runs the listener at once, and the idle afterwards lets any work it posted
        // to the main looper finish before the test reads the screen.
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** An ID token as Google issues it (a JWT); only its claims are read here. */
    val googleIdToken = "e30." + Base64.encodeToString(
        """{"sub":"g-42","name":"Ada Lovelace","picture":"https://example.com/ada.png"}""".toByteArray(),
        Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".sig"

    /** What Google's sign-in activity hands back: the account in the extra GoogleSignIn reads. */
    val googleSignInResult: Intent = Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(
        """{"id":"g-42","tokenId":"$googleIdToken","displayName":"Ada Lovelace","expirationTime":"${Long.MAX_VALUE / 2000}",
        "obfuscatedIdentifier":"g-42","grantedScopes":["profile","email"]}"""))

    /** The system reports the network lost or back, as it does to the app's network callback. */
    fun setOnline(online: Boolean) {
        // Setting both the active network info and the default-network flag means code reading
        // either view of connectivity sees the same state.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val state = if (online) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        val connected = if (online) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        // The arguments are detailed state, Wi-Fi type, subtype 0, available true and coarse
        // state, so offline means a disconnected Wi-Fi network rather than no network at all.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected))
        shadowOf(cm).setDefaultNetworkActive(online)
        // Idling afterwards runs any main-thread work the change queued before the caller checks
        // its effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The system reports the app's process at [importance]. */
    fun appProcessAt(importance: Int) {
        val app = RuntimeEnvironment.getApplication()
        // The entry matches this app by package name and this process's pid, and its importance is
        // set after construction.
        val info = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null).also { it.importance = importance }
        // setProcesses reports just this one entry as the running processes.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(info))
    }

    /** The system pushes [extras] as a message to the app's messaging service. */
    fun push(extras: Intent): NotificationService =
        Robolectric.buildService(NotificationService::class.java, extras).create().startCommand(0, 1).get()
}
