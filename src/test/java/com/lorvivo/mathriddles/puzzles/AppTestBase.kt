package com.lorvivo.mathriddles.puzzles

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.lorvivo.mathriddles.puzzles.db.quiz.QuizDatabase
import com.lorvivo.mathriddles.puzzles.ui.splash.SplashActivity
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Runs the app as a user does: from its launcher activity, following the activities it starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    @After
    fun closeApp() {
        // Each test's app starts Koin and opens the database anew.
        GlobalContext.getOrNull()?.getOrNull<QuizDatabase>()?.close()
        stopKoin()
    }

    /** Runs the main looper until [done] holds, giving background work up to half a minute. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Runs [block] on a background thread, as the app runs its storage work, and gives its result. */
    fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    /** Starts the launcher activity and follows the app to the screen it opens next. */
    fun launch(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return next(splash)
    }

    /** Waits for the activity that [from] starts and brings it up with that intent. */
    fun next(from: Activity): Activity {
        var intent: Intent? = null
        waitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        val type = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Clicks the view with the id [id] on the screen of [activity]. */
    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
