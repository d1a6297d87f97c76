/*
 * Keeps the app's activities as a stack of Screen entries whose last element is the screen on top.
 * run opens the launcher, then for each step acts on the top screen and calls follow and then
 * show. follow settles the stack by opening what the app started and closing what finished, and
 * show draws and reports the result. An intent for another package is never launched; it waits in
 * outside until a back or google step answers it.
 */
package com.lorvivo.mathriddles.puzzles

import android.app.Activity
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Runs the app for a person, not as a test: from the manifest's launcher through the app's own
 * Application and activities, taking the steps given in -Dsteps (comma separated; README lists
 * them). It does the host's part and no more: it creates the manifest's startup provider, brings up
 * each screen the app starts, goes back to the screen below when one finishes (with its result if
 * it was started for one), and stands in for Google's sign-in screen, the device's browser, the
 * network, the clock, the home button and push messages. After the start and each step it writes
 * target/screens/NN.png and prints the texts on the screen and the new toasts, notifications and
 * analytics events.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRunner : AppTestBase() {

    /** A screen of the app, with the intent and request code it was started with. */
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        val activity: Activity get() = controller.get()
        /**
         * Set to false once hide pauses and stops the screen; the resume step and close set it
         * back to true.
         */
        var shown = true

        fun hide() {
            if (shown) controller.pause().stop()
            shown = false
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<Screen>()
    /** A screen that is not the app's (Google's sign-in, a web or store link), with its request code. */
    private var outside: Intent? = null
    /**
     * Stays -1 when the outside screen was not started for a result, so back sends it no
     * cancellation.
     */
    private var outsideRequestCode = -1
    private val seen = HashSet<Notification>()
    /**
     * How many toasts and analytics log lines have already been reported.
     */
    private var toasts = 0
    private var events = 0

    @Test
    fun run() {
        // Uses the authority ending in .androidx-startup, so the androidx startup initializers run
        // before the first screen is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // The device has a browser that opens web and store links.
        val browser = ComponentName("com.android.browser", "com.android.browser.BrowserActivity")
        // Registered so that https links resolve to a package other than the app's, which makes
        // open treat them as outside screens.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("https")
        })
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, -1)
        follow()
        show(0, "start")
        System.getProperty("steps", "").split(',').filter { it.isNotBlank() }.forEachIndexed { index, step ->
            val top = screens.lastOrNull() ?: return
            // A ':' is appended so that a step without an argument still splits in two. "back"
            // gives ("back", ""), "idle:5" gives ("idle", "5"), and "type:name=Ann" gives ("type",
            // "name=Ann"), which types Ann into the view with id name.
            val (verb, argument) = (step.trim() + ":").split(':', limit = 2).let { it[0] to it[1].trimEnd(':') }
            when (verb) {
                "click" -> view(argument).performClick()
                "type" -> (view(argument.substringBefore('=')) as TextView).text = argument.substringAfter('=')
                // Back leaves another app's screen (Google's sign-in answers that it was cancelled).
                "back" -> outside?.let {
                    // Only a screen started for a result is told the outside screen was cancelled;
                    // otherwise back just forgets it.
                    if (outsideRequestCode >= 0) shadowOf(top.activity).receiveResult(it, Activity.RESULT_CANCELED, null)
                    outside = null
                } ?: dialog()?.apply {
                    // With no outside screen, the topmost dialog gets a full key press, down then
                    // up; only when there is no dialog does the activity get onBackPressed.
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                } ?: top.activity.onBackPressed()
                "wait" -> Thread.sleep(1000)
                "idle" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(argument.toLong()))
                "offline", "online" -> setOnline(verb == "online")
                "google" -> shadowOf(top.activity).receiveResult(outside ?: error("Google's sign-in is not open"),
                    if (argument == "ok") Activity.RESULT_OK else Activity.RESULT_CANCELED,
                    if (argument == "ok") googleSignInResult else null).also { outside = null }
                "stop" -> {
                    // The top screen is paused and stopped, and the process importance drops to
                    // cached, before the clock advances.
                    top.hide()
                    appProcessAt(RunningAppProcessInfo.IMPORTANCE_CACHED)
                    // ProcessLifecycleOwner reports the stop once no screen comes back within 700 ms.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
                }
                "resume" -> if (!top.shown) {
                    appProcessAt(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    top.controller.restart().resume()
                    top.shown = true
                }
                "push" -> push(Intent().putExtra("gcm.notification.title", argument.substringBefore('='))
                    .putExtra("gcm.notification.body", argument.substringAfter('=')))
                "notification" -> (seen.maxByOrNull { it.`when` } ?: error("no notification")).contentIntent.send()
                else -> error("unknown step $step")
            }
            // Settling comes before the report, so the screenshot shows any screen the step opened
            // or uncovered.
            follow()
            show(index + 1, step)
        }
    }

    /** Brings up the screen the app started, or the one below a screen that finished, as the system would. */
    private fun follow() {
        // Repeats until a pass neither opens nor closes a screen. For example, if A starts B and
        // finishes, the first pass opens B over A. The next pass finds nothing started and B not
        // finishing, so A is destroyed and removed.
        while (true) {
            Thread.sleep(300)
            waitUntil { true }
            val top = screens.lastOrNull() ?: return
            // nextStartedActivityForResult removes the start it returns, so each start is opened
            // once.
            val started = shadowOf(top.activity).nextStartedActivityForResult
            when {
                started != null -> open(started.intent, started.requestCode)
                top.activity.isFinishing -> close(top)
                else -> return screens.filter { it.activity.isFinishing }.forEach { it.controller.destroy(); screens.remove(it) }
            }
        }
    }

    private fun open(intent: Intent, requestCode: Int) {
        // An intent that resolves to another package, or to nothing, is kept in outside instead of
        // being launched.
        if (app.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName != app.packageName) {
            outside = intent
            outsideRequestCode = requestCode
            return
        }
        val name = intent.component!!.className
        // A notification's tap brings Home back to the top, closing the screens above it.
        val at = screens.indexOfFirst { it.activity.javaClass.name == name }
        // With CLEAR_TOP and a matching screen, that screen and every screen above it are
        // destroyed, top first, and a new instance is built. For example, [A, B, C] with A cleared
        // leaves a fresh A alone.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && at >= 0) {
            while (screens.size > at) screens.removeAt(screens.size - 1).run { hide(); controller.destroy() }
        }
        screens.lastOrNull()?.hide()
        appProcessAt(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        val type = Class.forName(name).asSubclass(Activity::class.java)
        screens.add(Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode))
    }

    private fun close(top: Screen) {
        top.hide()
        top.controller.destroy()
        screens.remove(top)
        val below = screens.lastOrNull() ?: return
        below.controller.restart()
        // The result is delivered between restart and resume, and only when the finished screen
        // was started for one, using its resultCode and result intent.
        if (top.requestCode >= 0) {
            shadowOf(below.activity).receiveResult(top.intent, shadowOf(top.activity).resultCode, shadowOf(top.activity).resultIntent)
        }
        below.controller.resume()
        below.shown = true
    }

    /** The dialogs showing on the current screen, the topmost last. */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { dialog ->
        dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === screens.last().activity }
    }

    private fun dialog(): Dialog? = dialogs().lastOrNull()

    /** The view a step names: `<id>`, the n-th shown `<id>#<n>`, or a tagged view inside one, `<id>/<tag>`. */
    private fun view(name: String): View {
        val idName = name.substringBefore('/').substringBefore('#')
        // The id is looked up in the app's package, then in Android's. A name found in neither
        // gives null, which no view matches, so the step fails with no view.
        val id = listOf(app.packageName, "android").map { app.resources.getIdentifier(idName, "id", it) }.firstOrNull { it != 0 }
        // A dialog that shows takes the taps; the screen below it gets none.
        val root = dialog()?.window?.decorView ?: screens.last().activity.window.decorView
        // The '#' number is 1-based and defaults to 1, counting only shown views in tree order.
        // "button_ok#2" picks the second shown button_ok, and "list/row" picks the view tagged
        // "row" inside the first shown list.
        val found = all(root).filter { it.id == id && it.isShown }.getOrNull(name.substringAfter('#', "1").substringBefore('/').toInt() - 1)
        return (if ('/' in name) found?.findViewWithTag(name.substringAfter('/')) else found) ?: error("no view $name on this screen")
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    private fun show(number: Int, step: String) {
        val activity = screens.lastOrNull()?.activity ?: return println("== $number $step: the app has closed")
        val dialog = dialog()
        val screen = activity.window.decorView
        val root = dialog?.window?.decorView ?: screen
        // At least 1×1, since a bitmap cannot have a zero width or height before the first layout.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        // A dialog's window has the height it was given in pixels, else wraps its content unless it fills
        // the screen, and is centred over the dimmed screen.
        dialogs().map { it.window!! }.forEach { window ->
            val height = window.attributes.height
            val heightSpec = when {
                height > 0 -> View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                height == ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(screen.height, View.MeasureSpec.EXACTLY)
                else -> View.MeasureSpec.makeMeasureSpec(screen.height, View.MeasureSpec.AT_MOST)
            }
            window.decorView.run {
                measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec)
                layout(0, 0, measuredWidth, measuredHeight)
                canvas.drawColor(0x99000000.toInt())
                canvas.save()
                canvas.translate((screen.width - width) / 2f, (screen.height - height) / 2f)
                draw(canvas)
                canvas.restore()
            }
        }
        val file = File("target/screens/%02d.png".format(number)).apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $number $step: ${activity.javaClass.simpleName}${if (dialog != null) " + dialog" else ""} -> $file")
        texts(root).forEach { println("   $it") }
        outside?.let { println("   open over the app: ${it.component?.className ?: it.dataString}") }
        // Only the latest toast's text is printed, even when several appeared during the step.
        if (ShadowToast.shownToastCount() > toasts) println("   toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        // seen.add returns true only the first time, so each notification is printed once.
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { seen.add(it) }.forEach {
            println("   notification: ${it.extras.getString(Notification.EXTRA_TITLE)}: ${it.extras.getString(Notification.EXTRA_TEXT)}")
        }
        // Log lines already counted by events are skipped, and each new one raises the count.
        ShadowLog.getLogsForTag("FirebaseAnalytics").drop(events).forEach { println("   analytics: ${it.msg}"); events++ }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Only ids above 0xFFFFFF are looked up by entry name; other ids, such as a view's missing
        // id, print an empty name before the colon.
        view is TextView && view.text.isNotBlank() ->
            listOf((if (view.id > 0xFFFFFF) view.resources.getResourceEntryName(view.id) else "") + ": " + view.text)
        else -> emptyList()
    }
}
