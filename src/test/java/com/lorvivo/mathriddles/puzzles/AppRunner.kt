package com.lorvivo.mathriddles.puzzles

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Runs the app for a person, not as a test: from the manifest's launcher through the app's own
 * Application and activities, taking the steps given in -Dsteps (comma separated: `click:<view id
 * name>`, `type:<view id name>=<text>`, `back`, `wait`). After the start and each step it writes
 * target/screens/NN.png and prints the texts on the screen. README shows the command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRunner : AppTestBase() {

    @Test
    fun run() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val type = Class.forName(launcher.component!!.className).asSubclass(Activity::class.java)
        var activity: Activity = Robolectric.buildActivity(type, launcher).setup().get()
        activity = follow(activity)
        show(activity, 0, "start")
        System.getProperty("steps", "").split(',').filter { it.isNotBlank() }.forEachIndexed { index, step ->
            val (verb, argument) = (step.trim() + ":").split(':', limit = 2).let { it[0] to it[1].trimEnd(':') }
            val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
                ?: activity.window.decorView
            fun view(name: String): View {
                val id = activity.resources.getIdentifier(name, "id", activity.packageName)
                return root.findViewById(id) ?: activity.findViewById(id) ?: error("no view $name on this screen")
            }
            when (verb) {
                "click" -> view(argument).performClick()
                "type" -> (view(argument.substringBefore('=')) as TextView).text = argument.substringAfter('=')
                "back" -> activity.onBackPressed()
                "wait" -> Thread.sleep(1000)
                else -> error("unknown step $step")
            }
            waitUntil { true }
            activity = follow(activity)
            show(activity, index + 1, step)
        }
    }

    /** Brings up the activity that [from] started, if any, as the system would. */
    private fun follow(from: Activity): Activity {
        Thread.sleep(300)
        waitUntil { true }
        return if (shadowOf(from).peekNextStartedActivity() == null) from else next(from)
    }

    private fun show(activity: Activity, number: Int, step: String) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val screen = activity.window.decorView
        val root = dialog?.window?.decorView ?: screen
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        if (root !== screen) {
            canvas.translate((screen.width - root.width) / 2f, (screen.height - root.height) / 2f)
            root.draw(canvas)
        }
        val file = File("target/screens/%02d.png".format(number)).apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $number $step: ${activity.javaClass.simpleName}${if (dialog != null) " + dialog" else ""} -> $file")
        texts(root).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() ->
            listOf((if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else "") + ": " + view.text)
        else -> emptyList()
    }
}
