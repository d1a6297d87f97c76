/*
 * Plays levels end to end under Robolectric, from Home through a pack's level grid into
 * GamePlayActivity. It checks answer entry on the keypad and the letter keyboard, the Won dialog
 * with its rewards, and progress written to Firestore. It also covers the pack and game endings,
 * the count-up timer with its resume dialog, and the interstitial shown between levels. openPack
 * launches the app and can first mark levels solved through the submitAnswer callable; openLevel
 * then opens a level and keeps the starting intent in a field. That lets a test hand the game's
 * result back to the levels screen, while server state is read back from the signed-in user's
 * document and its progress subcollection.
 */
package com.lorvivo.mathriddles.puzzles

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.gameplay.fragment.TwoImagesGamePlayFragment
import app.resume.ResumeTimerDialog
import app.ui.wondialog.WonDialogFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity
import com.lorvivo.mathriddles.puzzles.ui.levels.LevelsActivity
import com.lorvivo.mathriddles.puzzles.views.AnswerEntryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Gameplay from the app's start: Home, a pack (Number Riddles 101-104, Picture Pairs 201-203), a level. */
class GamePlayTest : AppTestBase() {

    /**
     * These fields are set by openPack and openLevel and read by later steps of the same test;
     * being lateinit, they fail if openLevel runs before openPack.
     */
    private lateinit var home: Activity
    private lateinit var levels: LevelsActivity
    /**
     * This is the intent that started the game, kept so receiveResult can match the game's result
     * to that request.
     */
    private lateinit var started: Intent

    private fun RecyclerView.itemAt(position: Int): View {
        // Holders are created only by layout, so the list is measured and laid out at 1080 by 1920
        // on each poll until the item at position is bound.
        waitUntil { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Splash, Home, then the pack at [pack]; the levels [completed] are first answered on the server. */
    private fun openPack(pack: Int, vararg completed: Int) {
        home = launch()
        // Each level id carries its pack: 101 / 100 gives pack 1 and 203 / 100 gives pack 2, so
        // complete gets both ids from one number.
        completed.forEach { complete(it / 100, it) }
        // Here pack is an adapter position on Home, not a pack id: position 0 opens pack 1 and
        // position 1 opens pack 2.
        home.findViewById<RecyclerView>(R.id.recycler_view_packs).itemAt(pack).findViewById<View>(R.id.card_container).performClick()
        levels = next(home) as LevelsActivity
    }

    /** Taps the level at [position] of the grid until it opens, and brings the game up. */
    private fun openLevel(position: Int): ActivityController<GamePlayActivity> {
        val grid = levels.findViewById<RecyclerView>(R.id.recycler_view_levels)
        // A tap on a level that is still locked or loading starts nothing, so the tap repeats on
        // every poll until an intent is queued; peek leaves that intent for the next line to take.
        waitUntil { grid.itemAt(position).performClick(); shadowOf(levels).peekNextStartedActivity() != null }
        started = shadowOf(levels).nextStartedActivity
        // The controller is returned rather than the activity so that tests can drive pause, stop
        // and destroy themselves.
        val game = Robolectric.buildActivity(GamePlayActivity::class.java, started).setup()
        waitUntil { game.get().findViewById<TextView>(R.id.text_view_top_title).text.isNotEmpty() }
        return game
    }

    private fun complete(packId: Int, levelId: Int) {
        // Records the level as solved on the server with 30 seconds taken, 5 gems and 0 stars.
        FirebaseFunctions.getInstance().getHttpsCallable("submitAnswer")
            .call(mapOf("packId" to packId, "levelId" to levelId, "timeTaken" to 30, "gemsToReward" to 5, "starsToReward" to 0))
    }

    private fun user() = FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().currentUser!!.uid)

    /**
     * Returns the map stored under the level id in the pack's progress document, or null when the
     * document or that entry is missing; fields such as completed and unlocked are read from it.
     */
    private fun progressOf(packId: Int, levelId: Int) =
        user().collection("progress").document("$packId").get().result.data?.get("$levelId") as Map<*, *>?

    private fun gems() = (user().get().result.get("gems") as Number?)?.toLong() ?: 0L

    /** Taps the keys labelled [keys]: the keypad's buttons or the keyboard's letters. */
    private fun type(game: Activity, vararg keys: String) = keys.forEach { label ->
        val root = game.findViewById<ViewGroup>(R.id.keyboard_root)
        (0 until root.childCount).map { root.getChildAt(it) }.first { (it as? TextView)?.text == label }.performClick()
    }

    private fun text(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * This is a Dialog twin of the Activity lookup, since Activity and Dialog share no
     * findViewById supertype.
     */
    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    /**
     * firstOrNull gives null both before the dialog is added and after it is removed, and the
     * waits use that to tell the two states apart.
     */
    private fun wonDialog(game: GamePlayActivity) =
        game.supportFragmentManager.fragments.filterIsInstance<WonDialogFragment>().firstOrNull()

    /** The Won dialog once it shows its congratulations. */
    private fun won(game: GamePlayActivity): Dialog {
        // The congratulations layout turning visible, rather than the fragment's mere presence,
        // marks that the win has been processed.
        waitUntil { wonDialog(game)?.dialog?.findViewById<View>(R.id.congrats_layout)?.visibility == View.VISIBLE }
        return wonDialog(game)!!.dialog!!
    }

    private fun press(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        // waitUntil { true } idles the main looper once and returns, so work queued by the click
        // runs first.
        waitUntil { true }
    }

    private fun title(game: Activity) = text(game, R.id.text_view_top_title)

    @Test
    fun textLevelRejectsBlankAndWrongAnswers() {
        // Position 0 opens pack 1, whose first level is a text question, so the image view stays
        // hidden.
        openPack(0)
        val game = openLevel(0).get()
        assertEquals("Question 1", title(game))
        assertTrue(text(game, R.id.text_view_question).startsWith("I am a number."))
        assertEquals(View.GONE, game.findViewById<View>(R.id.image_view_question).visibility)

        // Submitting an empty answer only shows a toast and changes nothing else.
        click(game, R.id.button_submit)
        assertEquals("Please enter an answer", ShadowToast.getTextOfLatestToast())
        // DEL removes the last digit, so "123" becomes "12"; CLR then empties the field before "5"
        // is typed.
        type(game, "1", "2", "3", "DEL")
        assertEquals("12", text(game, R.id.edit_text_answer))
        type(game, "CLR", "5")
        assertEquals("5", text(game, R.id.edit_text_answer))
        // performClick skips the idle so the banner can be checked while still up; idling two
        // seconds of looper time then hides it.
        game.findViewById<View>(R.id.button_submit).performClick()
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.wrong_answer_layout).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, game.findViewById<View>(R.id.wrong_answer_layout).visibility)
        // A wrong answer opens no Won dialog and writes no completion for level 101.
        assertNull(wonDialog(game))
        assertNull(progressOf(1, 101)?.get("completed"))
    }

    @Test
    fun twoImageLevelFillsItsBoxesFromTheKeyboard() {
        // Position 1 opens pack 2, whose levels show two images and take a letter answer.
        openPack(1)
        val game = openLevel(0).get()
        assertTrue(game.findViewById<ImageView>(R.id.image_view_question_1).drawable != null)
        assertTrue(game.findViewById<ImageView>(R.id.image_view_question_2).drawable != null)
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.text_view_zoom_hint).visibility)
        // The answer is entered into separate boxes, five here, and an empty box prints as "_".
        val boxes = game.findViewById<AnswerEntryView>(R.id.edit_text_answer).fields
        fun boxes() = boxes.joinToString("") { it.text.toString().ifEmpty { "_" } }
        assertEquals("_____", boxes())

        // Letters fill the boxes from the left and DEL clears the last filled one, so "EI___"
        // becomes "E____"; CLR empties them all.
        type(game, "E", "I")
        assertEquals("EI___", boxes())
        type(game, "DEL")
        assertEquals("E____", boxes())
        type(game, "I", "CLR")
        assertEquals("_____", boxes())
        // Filling the fifth box submits the answer without a submit tap, and EIGHT is correct, so
        // the Won dialog follows.
        type(game, "E", "I", "G", "H", "T")
        val dialog = won(game)

        // the zoom hint shows once ever: the next level has none
        press(dialog, R.id.button_play_next_level)
        // Next reuses the same activity; waiting for the new fragment's view makes sure the hint's
        // visibility is read from the new level's layout.
        waitUntil { title(game) == "Question 2" }
        waitUntil { game.supportFragmentManager.fragments.any { it is TwoImagesGamePlayFragment && it.view != null } }
        assertEquals(View.GONE, game.findViewById<View>(R.id.text_view_zoom_hint).visibility)
    }

    @Test
    fun rightFirstAnswerIsRecordedRewardedAndNextOpensTheNextLevel() {
        openPack(0)
        val game = openLevel(0).get()
        // 4 is the first level's answer.
        type(game, "4"); click(game, R.id.button_submit)
        val dialog = won(game)
        // A first win marks 101 completed, unlocks 102 and credits 5 gems in the user's document.
        assertEquals(true, progressOf(1, 101)?.get("completed"))
        assertEquals(true, progressOf(1, 102)?.get("unlocked"))
        assertEquals(5L, gems())
        // No wrong attempts were made before the right answer, so the count stays 0.
        assertEquals(0, game.viewModel.wrongAttempts)
        assertEquals("You have solved level 1", text(dialog, R.id.text_view_sub_title))
        assertTrue(text(dialog, R.id.text_view_completed_time).startsWith("Time used: "))
        assertEquals("+5", text(dialog, R.id.text_view_added_gems))
        assertEquals("+3", text(dialog, R.id.text_view_added_stars))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.star_view).visibility)
        // The gems card updates only after the user data reloads, so it is waited for, while the
        // stars card already reads "3".
        waitUntil { dialog.findViewById<View>(R.id.card_view_user_gems).findViewWithTag<TextView>("middleView")?.text == "5" }
        assertEquals("3", dialog.findViewById<View>(R.id.card_view_user_stars).findViewWithTag<TextView>("middleView").text)

        // Logs are cleared so that only events from the next tap are checked; advancing after the
        // first level logs no exit_interstitial_shown.
        ShadowLog.clear()
        press(dialog, R.id.button_play_next_level)
        waitUntil { title(game) == "Question 2" && wonDialog(game) == null }
        assertTrue(text(game, R.id.text_view_question).startsWith("A farmer"))
        assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("exit_interstitial_shown") })
    }

    @Test
    fun replayedLevelWinsWithoutRewardAndBackReturnsToLevels() {
        // Level 101 is already solved on the server before the level opens, so this win is a
        // replay.
        openPack(0, 101)
        val game = openLevel(0).get()
        type(game, "4"); click(game, R.id.button_submit)
        val dialog = won(game)
        // A replay hides the gems row and the stars, and the total stays at the 5 from the earlier
        // complete call.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.flow_gems).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.star_view).visibility)
        assertEquals(5L, gems())

        // Going back to all levels finishes the game activity.
        press(dialog, R.id.button_back_to_all_levels)
        assertTrue(game.isFinishing)
    }

    /** Wins the last level of the first pack (104) and presses Next; the alert that follows. */
    private fun finishPack(game: GamePlayActivity): AlertDialog {
        // 8 is the answer to level 104.
        type(game, "8"); click(game, R.id.button_submit)
        val dialog = won(game)
        // The view model keys progress by the pack id as the string "1" and the level id as an
        // Int; waiting for 104 to be completed there lets Next see the pack as finished.
        waitUntil { game.viewModel.packUserProgress.packData["1"]?.get(104)?.completed == true }
        press(dialog, R.id.button_play_next_level)
        // Next after the pack's last level shows an AlertDialog instead of a new question, and the
        // latest dialog is taken as that alert.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * android.R.id.message is the view that holds an AlertDialog's message text.
     */
    private fun message(alert: AlertDialog) = alert.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun lastLevelOfAPackLeadsBackToThePacks() {
        // Levels 101 to 103 are solved first, so grid position 3, level 104, is open.
        openPack(0, 101, 102, 103)
        val controller = openLevel(3)
        val alert = finishPack(controller.get())
        assertEquals("Select another pack to play more levels.", message(alert))
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val game = controller.get()
        waitUntil { game.isFinishing }
        // The finished game's result is handed to the levels activity under the original intent;
        // levels then finishes too while Home stays open.
        shadowOf(levels).receiveResult(started, shadowOf(game).resultCode, null)
        waitUntil { levels.isFinishing }
        assertFalse(home.isFinishing)
    }

    @Test
    fun lastLevelOfAllPacksCongratulatesAndCloses() {
        // Every other level of both packs is solved first, so 104 is the last unsolved level of
        // all.
        openPack(0, 101, 102, 103, 201, 202, 203)
        val game = openLevel(3).get()
        val alert = finishPack(game)
        assertEquals("You have solved every level of every pack!", message(alert))
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { game.isFinishing }
    }

    @Test
    fun timerCountsUpIsSavedOnLeavingAndResumed() {
        openPack(0)
        val first = openLevel(0)
        // Sixty-five seconds of looper time advance the count-up timer, and the display reads
        // 01:04 or 01:05 depending on when its first tick landed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        val left = text(first.get(), R.id.text_view_timer)
        assertTrue(left, left.matches(Regex("01:0[45]")))
        // Back leaves the level, then the controller tears the activity down, so the saved time is
        // what the next open reads.
        first.get().onBackPressed()
        first.pause().stop().destroy()

        fun resumeDialog(game: GamePlayActivity): Dialog {
            waitUntil { game.supportFragmentManager.fragments.any { it is ResumeTimerDialog && it.dialog?.isShowing == true } }
            return game.supportFragmentManager.fragments.filterIsInstance<ResumeTimerDialog>().first().dialog!!
        }
        // Reopening the same level finds the saved time and asks to resume before play continues.
        val second = openLevel(0)
        val dialog = resumeDialog(second.get())
        assertEquals("Resume question 1?", text(dialog, R.id.text_view_title))
        // The dialog shows exactly the display that was left on screen.
        assertEquals("Time spent: $left", text(dialog, R.id.text_view_remaining_timer))
        press(dialog, R.id.button_resume)
        // Resuming restores the saved time, and the timer then keeps counting from there.
        assertEquals(left, text(second.get(), R.id.text_view_timer))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val later = text(second.get(), R.id.text_view_timer)
        // The mm:ss strings have a fixed width, so comparing them as text orders them by time, for
        // example "01:07" > "01:05".
        assertTrue(later > left)
        second.get().onBackPressed()
        second.pause().stop().destroy()

        val third = openLevel(0).get()
        // Cancelling the resume dialog instead of resuming closes the game; the time shown is the
        // one saved on the second visit.
        assertEquals("Time spent: $later", text(resumeDialog(third).also { it.cancel() }, R.id.text_view_remaining_timer))
        waitUntil { third.isFinishing }
    }

    @Test
    fun interstitialShowsBeforeTheLevelAfterEveryThird() {
        // With 101 and 102 solved, position 2 opens level 103, an image question whose text view
        // is hidden.
        openPack(0, 101, 102)
        val game = openLevel(2).get()
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.image_view_question).visibility)
        assertEquals(View.GONE, game.findViewById<View>(R.id.text_view_question).visibility)
        type(game, "4"); click(game, R.id.button_submit)
        val dialog = won(game)
        ShadowLog.clear()
        press(dialog, R.id.button_play_next_level)
        // Advancing past the third level logs exit_interstitial_shown, unlike after the first, so
        // the interstitial comes before question 4.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("exit_interstitial_shown") })
        waitUntil { title(game) == "Question 4" }
    }
}
