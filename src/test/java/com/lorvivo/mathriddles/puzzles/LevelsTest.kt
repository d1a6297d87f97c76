/*
 * Drives the levels screen the way a user reaches it: launch through splash and Home, tap Home's
 * first pack, then build LevelsActivity from the intent Home started. The card helpers wait for
 * the pack's four levels and force a fixed 1080 by 1920 measure and layout pass, so view holders
 * exist before their color, stars and name are read. Server-side progress is produced by calling
 * the submitAnswer callable and read back from the user's progress document in Firestore. Every
 * expectation about state that changes after an action goes through waitUntil rather than being
 * read once.
 */
package com.lorvivo.mathriddles.puzzles

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity
import com.lorvivo.mathriddles.puzzles.ui.levels.LevelsActivity
import com.lorvivo.mathriddles.puzzles.views.StarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** Levels, opened from the app's start on Home's first pack: Number Riddles, levels 101 to 104, #3949AB. */
class LevelsTest : AppTestBase() {

    /**
     * The pack's color, parsed once. Unlocked cards and the locked-level toast are expected in it,
     * while completed and locked cards take the app's own color resources.
     */
    private val packColor = Color.parseColor("#3949AB")

    /** The grid's card at [position] once the grid holds the pack's four levels. */
    private fun card(levels: LevelsActivity, position: Int): MaterialCardView {
        val grid = levels.findViewById<RecyclerView>(R.id.recycler_view_levels)
        waitUntil { grid.adapter!!.itemCount == 4 }
        // Without an exact measure and layout pass the RecyclerView binds no view holders, so
        // findViewHolderForAdapterPosition would return null. Repeating the pass on every call
        // picks up adapter changes made since the previous call.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        return grid.findViewHolderForAdapterPosition(position)!!.itemView as MaterialCardView
    }

    /**
     * The card's resting background color. The tests use it to tell completed, unlocked and locked
     * levels apart.
     */
    private fun color(card: MaterialCardView) = card.cardBackgroundColor.defaultColor

    /**
     * The star row is expected on completed and unlocked cards and hidden on locked ones.
     */
    private fun starsShown(card: MaterialCardView) = card.findViewById<View>(R.id.rating_bar_level_progress).visibility == View.VISIBLE

    private fun progressText(levels: LevelsActivity) =
        levels.findViewById<TextView>(R.id.text_view_level_progress_details).text.toString()

    /** Splash, then Home, then a tap on Home's first pack. */
    private fun openLevels(): ActivityController<LevelsActivity> {
        val home = launch()
        val packs = home.findViewById<RecyclerView>(R.id.recycler_view_packs)
        // Measure specs of 0 are UNSPECIFIED. The pass is repeated inside the wait until the first
        // pack's holder is bound.
        waitUntil { packs.measure(0, 0); packs.layout(0, 0, 1080, 1920); packs.findViewHolderForAdapterPosition(0) != null }
        packs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_container).performClick()
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is captured once inside the
        // loop and kept.
        waitUntil { intent = shadowOf(home).nextStartedActivity; intent != null }
        // Building from Home's own intent carries the extras Home put, which is what the header
        // test expects to see.
        return Robolectric.buildActivity(LevelsActivity::class.java, intent).setup()
    }

    /** What the server does when level [levelId] of the pack is answered right, and nothing more. */
    private fun completeOnServer(levelId: Int) {
        // The call is not awaited: pack 1, timeTaken 30, 5 gems and 0 stars. Callers wait on the
        // resulting stored or displayed state instead.
        FirebaseFunctions.getInstance().getHttpsCallable("submitAnswer")
            .call(mapOf("packId" to 1, "levelId" to levelId, "timeTaken" to 30, "gemsToReward" to 5, "starsToReward" to 0))
    }

    /** The user's stored progress entry for level [levelId] of the pack. */
    private fun progressOf(levelId: Int): Map<*, *>? {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The progress document is named by the pack id as a string, and each level is a field
        // keyed by its own id.
        val task = FirebaseFirestore.getInstance().collection("users").document(uid).collection("progress").document("1").get()
        // Reads task.result straight away, so the get must have completed by the time it returns.
        // The result is null when the document or the level's entry is absent.
        return task.result.data?.get(levelId.toString()) as Map<*, *>?
    }

    @Test
    fun headerShowsThePackHomePassed() {
        val levels = openLevels().get()
        assertEquals("Number Riddles", levels.findViewById<TextView>(R.id.text_view_title).text.toString())
        // The app bar's background is a plain ColorDrawable in the pack's color.
        assertEquals(packColor, (levels.findViewById<View>(R.id.appbar_main).background as ColorDrawable).color)
        assertTrue(levels.findViewById<ImageView>(R.id.image_view_logo).drawable != null)
        // The bar's maximum is the pack's level count, and "0/4" is shown for a user who has
        // completed nothing.
        assertEquals(4, levels.findViewById<LinearProgressIndicator>(R.id.progress_levels).max)
        assertEquals("0/4", progressText(levels))
    }

    @Test
    fun completingALevelUnlocksTheNextAndTheGridTellsCompletedUnlockedAndLockedApart() {
        val levels = openLevels().get()
        // Waits until the first card shows as unlocked before changing server state, so the later
        // waits observe a real change.
        waitUntil { color(card(levels, 0)) == packColor }
        // Before any answer, level 102 has no progress entry at all.
        assertNull(progressOf(102))
        completeOnServer(101)
        waitUntil { progressOf(102)?.get("unlocked") == true }
        waitUntil { color(card(levels, 1)) == packColor }
        // Only the next level is unlocked: 103 still has no entry.
        assertNull(progressOf(103))
        assertEquals(listOf("1", "2", "3", "4"), (0..3).map { card(levels, it).findViewById<TextView>(R.id.text_view_level_name).text.toString() })
        // A completed card switches from the pack color to primaryColor.
        assertEquals(ContextCompat.getColor(levels, R.color.primaryColor), color(card(levels, 0)))
        assertEquals(3, card(levels, 0).findViewById<StarView>(R.id.rating_bar_level_progress).value)
        assertTrue(starsShown(card(levels, 0)) && starsShown(card(levels, 1)))
        // A locked card takes colorQuestionItemBackground.
        assertEquals(ContextCompat.getColor(levels, R.color.colorQuestionItemBackground), color(card(levels, 2)))
        assertTrue(!starsShown(card(levels, 2)))
    }

    @Test
    fun tapOpensGameplayOrShowsTheLockedToast() {
        val levels = openLevels().get()
        waitUntil { color(card(levels, 0)) == packColor }
        // The start of GamePlayActivity is checked without waiting. The default of -1 makes a
        // missing extra fail the assertions.
        card(levels, 0).performClick()
        val started = shadowOf(levels).nextStartedActivity
        assertEquals(GamePlayActivity::class.java.name, started.component!!.className)
        assertEquals(101, started.getIntExtra("levelId", -1))
        assertEquals(1, started.getIntExtra("packId", -1))

        // Card 3 is level 104, still locked.
        card(levels, 3).performClick()
        // The locked toast's view is found in the activity's window by card_container, and it is
        // shown in the pack color.
        waitUntil { levels.window.decorView.findViewById<View>(R.id.card_container) != null }
        assertNull(shadowOf(levels).nextStartedActivity)
        assertEquals(packColor, color(levels.window.decorView.findViewById(R.id.card_container)))
    }

    @Test
    fun backShowsTheExitAdAndReturnShowsNewProgress() {
        val controller = openLevels()
        val levels = controller.get()
        waitUntil { color(card(levels, 0)) == packColor }
        // the first level opened, won on the server, and left
        card(levels, 0).performClick()
        val game = next(levels)
        // Stopping Levels while the game is open, then restarting it, makes the return go through
        // onRestart and onResume after the server change.
        controller.pause().stop()
        completeOnServer(101)
        game.finish()
        controller.restart().resume()
        // The header moves to "1/4" and card 1 turns to the pack color without any tap on Levels.
        waitUntil { progressText(levels) == "1/4" && color(card(levels, 1)) == packColor }

        // Clearing the log first means only events from the back tap are matched.
        ShadowLog.clear()
        click(levels, R.id.image_view_back)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("exit_ad_shown") })
        assertTrue(levels.isFinishing)
        // Back finishes Levels without starting another screen.
        assertNull(shadowOf(levels).nextStartedActivity)
    }
}
