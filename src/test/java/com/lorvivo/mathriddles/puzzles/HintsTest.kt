/*
 * Exercises the hint, solution and question dialogs of GamePlayActivity, starting each test from
 * the app's launch. The user's gem balance is seeded through the rewardGemsToUser callable.
 * Unlocks are checked on both sides: the dialog's locked and unlocked cards, and Firestore,
 * meaning the user's gems field and the hints or solutions subcollection, with one document per
 * pack and a field per level id. Each step reads whichever dialog opened last, taken from
 * ShadowDialog. The question-dialog test also zooms an image with a synthetic two-finger gesture
 * built by pinch.
 */
package com.lorvivo.mathriddles.puzzles

import android.app.Activity
import android.app.Dialog
import android.graphics.Matrix
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.hint.HintDialogFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity
import com.lorvivo.mathriddles.puzzles.views.ZoomableImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The hint, solution and question dialogs, from the app's start: Home, a pack (Number Riddles
 * 101-104: hints 10 gems, solutions 20; Picture Pairs 201-203), a level.
 */
class HintsTest : AppTestBase() {

    /**
     * Holders exist only after layout, so the list is laid out on each poll until the item at
     * position is bound.
     */
    private fun RecyclerView.itemAt(position: Int): View {
        waitUntil { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** From Home, opens the pack at [pack] and the first level of its grid. */
    private fun openFirstLevel(home: Activity, pack: Int): GamePlayActivity {
        // pack is Home's adapter position: 0 is the number pack and 1 is the picture pack.
        home.findViewById<RecyclerView>(R.id.recycler_view_packs).itemAt(pack).findViewById<View>(R.id.card_container).performClick()
        val levels = next(home)
        val grid = levels.findViewById<RecyclerView>(R.id.recycler_view_levels)
        // The tap repeats until the levels activity has queued a start, which next then consumes.
        waitUntil { grid.itemAt(0).performClick(); shadowOf(levels).peekNextStartedActivity() != null }
        val game = next(levels) as GamePlayActivity
        // The title fills once the level's data has loaded, so the hint and question controls act
        // on a real level.
        waitUntil { game.findViewById<TextView>(R.id.text_view_top_title).text.isNotEmpty() }
        return game
    }

    /** Home, with [gems] rewarded by the server first. */
    private fun home(gems: Int): Activity {
        val home = launch()
        // Gems are granted after launch, once a user exists; with 0 no call is made.
        if (gems > 0) FirebaseFunctions.getInstance().getHttpsCallable("rewardGemsToUser").call(mapOf("gemsToReward" to gems))
        return home
    }

    private fun user() = FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().currentUser!!.uid)

    /**
     * A missing gems field counts as 0.
     */
    private fun gems() = (user().get().result.get("gems") as Number?)?.toLong() ?: 0L

    /**
     * Returns the level's field from the hints or solutions document for the pack; null means no
     * unlock was recorded.
     */
    private fun unlocked(kind: String, packId: Int, levelId: Int) = user().collection(kind).document("$packId").get().result.get("$levelId")

    /**
     * Fails at once if the latest dialog is not showing, which catches a step that should have
     * opened a dialog but did not.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun shown(dialog: Dialog, id: Int) = dialog.findViewById<View>(id).visibility == View.VISIBLE

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    private fun press(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        // This idles the main looper once, so the click's queued work runs before the next check.
        waitUntil { true }
    }

    /** The hint dialog's gems once its user data has arrived, as the unlock reads them. */
    private fun hintGems(game: GamePlayActivity, gems: Long) = waitUntil {
        // single fails unless exactly one hint fragment is attached; the wait passes once its view
        // model has loaded the expected balance, so the unlock tap compares against real data
        // rather than a default.
        game.supportFragmentManager.fragments.filterIsInstance<HintDialogFragment>().single().viewModel.userData.gems == gems
    }

    /**
     * Collects every TextView's text under a view, depth first, so a snackbar's message can be
     * found anywhere in a dialog's decor view.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun hintUnlocksWithJustEnoughGemsThenShowsAndLeadsToTheSolution() {
        // Ten gems is exactly the hint cost, so the unlock leaves the balance at 0.
        val game = openFirstLevel(home(10), 0)
        click(game, R.id.button_hint)
        var hint = dialog()
        waitUntil { shown(hint, R.id.card_locked_hint) }
        assertEquals("10", text(hint, R.id.text_unlock_hint_gems_required))
        assertFalse(shown(hint, R.id.progress_bar_loader))
        hintGems(game, 10)

        // Tapping the locked card spends the gems and records the unlock under pack 1, level 101.
        press(hint, R.id.card_locked_hint)
        waitUntil { shown(hint, R.id.card_unlocked_hint) }
        assertEquals("Take 3 away from 11, then halve what is left.", text(hint, R.id.text_view_hint))
        assertFalse(shown(hint, R.id.progress_bar_loader) || shown(hint, R.id.card_locked_hint))
        assertEquals(0L, gems())
        assertNotNull(unlocked("hints", 1, 101))

        // reopened, the unlocked hint shows at once and costs nothing
        press(hint, R.id.image_view_close)
        // The close control dismisses the hint dialog.
        assertFalse(hint.isShowing)
        click(game, R.id.button_hint)
        hint = dialog()
        waitUntil { shown(hint, R.id.card_unlocked_hint) }
        assertFalse(shown(hint, R.id.progress_bar_loader))

        // Get solution closes the hint dialog and opens the solution dialog, locked at a cost of
        // 20.
        press(hint, R.id.button_get_solution)
        assertFalse(hint.isShowing)
        val solution = dialog()
        waitUntil { shown(solution, R.id.card_locked_solution) }
        assertEquals("20", text(solution, R.id.text_unlock_solution_gems_required))
    }

    @Test
    fun solutionUnlocksFromTheWrongAnswerBannersHintAndStaysUnlocked() {
        // Thirty gems less the 20-gem solution leaves the 10 checked below.
        val game = openFirstLevel(home(30), 1)
        val keys = game.findViewById<ViewGroup>(R.id.keyboard_root)
        // The keyboard's Z key is pressed five times to build a wrong answer.
        val z = (0 until keys.childCount).map { keys.getChildAt(it) }.first { it is TextView && it.text == "Z" }
        // Each tap fills one box and idles once, so the next tap sees the updated boxes.
        repeat(4) { z.performClick(); waitUntil { true } }
        // the fifth letter submits the wrong answer; the banner shows for a while and is tapped
        z.performClick()
        val banner = game.findViewById<View>(R.id.wrong_answer_layout)
        assertEquals(View.VISIBLE, banner.visibility)
        // Tapping the wrong-answer banner opens the hint dialog.
        banner.performClick()
        waitUntil { true }
        val hint = dialog()
        press(hint, R.id.button_get_solution)
        var solution = dialog()
        waitUntil { shown(solution, R.id.card_locked_solution) }

        press(solution, R.id.card_locked_solution)
        waitUntil { shown(solution, R.id.card_unlocked_solution) }
        assertEquals("4 + 4 = 8, spelled EIGHT.", text(solution, R.id.text_view_solution))
        assertFalse(shown(solution, R.id.progress_bar_loader) || shown(solution, R.id.card_locked_solution))
        assertEquals(10L, gems())
        // The unlock is recorded under pack 2, level 201.
        assertNotNull(unlocked("solutions", 2, 201))

        // the recorded unlock is read back: the solution shows again without gems
        press(solution, R.id.image_view_close)
        click(game, R.id.button_hint)
        press(dialog(), R.id.button_get_solution)
        solution = dialog()
        waitUntil { shown(solution, R.id.card_unlocked_solution) }
        // Reading back the recorded unlock leaves the balance at 10.
        assertEquals(10L, gems())
    }

    @Test
    fun tooFewGemsShowTheSnackbarAndSpendNothing() {
        // Five gems is below the 10-gem hint cost.
        val game = openFirstLevel(home(5), 0)
        click(game, R.id.button_hint)
        val hint = dialog()
        waitUntil { shown(hint, R.id.card_locked_hint) }
        hintGems(game, 5)
        press(hint, R.id.card_locked_hint)
        // The message is searched in the dialog's own decor view, and the card stays locked.
        assertTrue("Not enough gems" in texts(hint.window!!.decorView))
        assertTrue(shown(hint, R.id.card_locked_hint))

        press(hint, R.id.button_get_solution)
        val solution = dialog()
        waitUntil { shown(solution, R.id.card_locked_solution) }
        press(solution, R.id.card_locked_solution)
        assertTrue("Not enough gems" in texts(solution.window!!.decorView))
        assertTrue(shown(solution, R.id.card_locked_solution))
        // Neither attempt spends gems or records an unlock.
        assertEquals(5L, gems())
        assertNull(unlocked("hints", 1, 101))
        assertNull(unlocked("solutions", 1, 101))
    }

    @Test
    fun questionDialogShowsTheImageToZoomOrTheText() {
        val home = home(0)
        val pictures = openFirstLevel(home, 1)
        // Tapping the first picture opens the question dialog with the image and title, not the
        // scrolling text.
        click(pictures, R.id.image_view_question_1)
        var question = dialog()
        val image = question.findViewById<ZoomableImageView>(R.id.zoomable_image_view)
        assertTrue(shown(question, R.id.zoomable_image_view) && shown(question, R.id.text_view_title))
        assertFalse(shown(question, R.id.scrollable_text_view))
        assertNotNull(image.drawable)

        // two fingers spreading apart zoom the image in
        val before = FloatArray(9).also { image.imageMatrix.getValues(it) }[Matrix.MSCALE_X]
        // Spreading from 200 to 600 pixels is a threefold change, and the assertion asks for more
        // than 1.5 times the starting scale.
        pinch(image, 200f, 600f)
        val after = FloatArray(9).also { image.imageMatrix.getValues(it) }[Matrix.MSCALE_X]
        assertTrue("$before -> $after", after > before * 1.5f)

        press(question, R.id.image_view_close)
        assertFalse(question.isShowing)
        // The picture level is finished so that the text level opens from the same Home and next
        // picks up its start.
        pictures.finish()

        val numbers = openFirstLevel(home, 0)
        // On a text level, the expand control opens the question as scrolling text without image
        // or title.
        click(numbers, R.id.image_view_expand)
        question = dialog()
        assertTrue(shown(question, R.id.scrollable_text_view))
        assertFalse(shown(question, R.id.zoomable_image_view) || shown(question, R.id.text_view_title))
        assertTrue(text(question, R.id.scrollable_text_view).startsWith("I am a number."))
    }

    /** Two pointers around the view's centre moving from [from] to [to] pixels apart. */
    private fun pinch(view: View, from: Float, to: Float) {
        // All events share one down time, and each event's time is an offset from it in
        // milliseconds.
        val time = SystemClock.uptimeMillis()
        val (x, y) = view.width / 2f to view.height / 2f
        // Builds a two-pointer event with pointers 0 and 1 placed half the spread to the left and
        // right of the centre.
        fun event(action: Int, half: Float, t: Long): MotionEvent {
            val ids = arrayOf(MotionEvent.PointerProperties().apply { id = 0 }, MotionEvent.PointerProperties().apply { id = 1 })
            val coords = arrayOf(
                MotionEvent.PointerCoords().apply { this.x = x - half; this.y = y },
                MotionEvent.PointerCoords().apply { this.x = x + half; this.y = y }
            )
            // After the coordinates come meta state 0, button state 0, x and y precision 1, then
            // device id, edge flags, source and flags, all 0.
            return MotionEvent.obtain(time, time + t, action, 2, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        // The first finger goes down alone, at the left pointer's starting position.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - from / 2, y, 0))
        // ACTION_POINTER_DOWN with index 1 shifted into the action tells the view that a second
        // finger has joined.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from / 2, 10))
        // Five moves spread the fingers evenly: from 200 to 600 the gaps are 280, 360, 440, 520
        // and 600, 20 ms apart.
        for (step in 1..5) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (from + (to - from) * step / 5) / 2, 10L + 20 * step))
        // Only pointer 1 is lifted, at the final spread.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), to / 2, 200))
    }
}
