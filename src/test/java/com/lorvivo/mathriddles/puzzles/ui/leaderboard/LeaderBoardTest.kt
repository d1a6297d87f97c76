/*
 * Robolectric tests of the leaderboard screen. The first seeds 22 players and the signed-in user's
 * stars, then opens the board from Home. It checks the ranking, the end drawable on the top three
 * names, the background that marks only the user's own row, the page loaded by "see more", and
 * that closing finishes the activity. The second opens the board with nobody ranked and checks
 * that its error dialog's button finishes it.
 */
package com.lorvivo.mathriddles.puzzles.ui.leaderboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.lorvivo.mathriddles.puzzles.AppTestBase
import com.lorvivo.mathriddles.puzzles.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config

/**
 * The very tall screen lets all 23 rows be laid out at once. findViewHolderForAdapterPosition
 * gives null for a row that is not laid out, which would make row() throw.
 */
@Config(qualifiers = "w360dp-h3000dp")
class LeaderBoardTest : AppTestBase() {

    private fun rows(board: LeaderBoardActivity) = board.findViewById<RecyclerView>(R.id.recyclerview_leaderboard)

    private fun row(board: LeaderBoardActivity, position: Int) =
        rows(board).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun leaderboardRanksUsersByStarsAPageAtATime() {
        val home = launch()
        waitUntil { Firebase.auth.currentUser != null }
        val me = Firebase.auth.currentUser!!.uid
        val users = Firebase.firestore.collection("users")
        (1..22).forEach { users.document("u$it").set(mapOf("userId" to "u$it", "name" to "Player $it", "stars" to 200L - 2 * it), SetOptions.merge()) }
        // Player n has 200 − 2n stars, from 198 for Player 1 down to 156 for Player 22. 185 falls
        // between Player 7 (186) and Player 8 (184), so this user ranks eighth, at position 7.
        users.document(me).set(mapOf("stars" to 185L), SetOptions.merge())
        click(home, R.id.image_view_leaderboard)
        val board = next(home) as LeaderBoardActivity
        // The first page holds 20 of the 23 users.
        waitUntil { rows(board).adapter!!.itemCount == 20 }

        val name = { position: Int -> row(board, position).findViewById<TextView>(R.id.text_view_user_name) }
        assertEquals("1", row(board, 0).findViewById<TextView>(R.id.text_view_count).text)
        assertEquals("Player 1", name(0).text)
        assertEquals("198", row(board, 0).findViewById<TextView>(R.id.text_view_score_count).text)
        (0..2).forEach { assertNotNull(name(it).compoundDrawables[2]) }
        assertNull(name(3).compoundDrawables[2])
        // Seven players have more stars than this user's 185.
        assertEquals("Guest", name(7).text)
        (0..19).forEach { assertEquals(it == 7, row(board, it).findViewById<View>(R.id.root_view).background != null) }

        val seeMore = board.findViewById<View>(R.id.text_view_see_more)
        waitUntil { seeMore.visibility == View.VISIBLE }
        click(board, R.id.text_view_see_more)
        // That is the 22 seeded players plus the signed-in user; Player 22, with the fewest stars,
        // comes last.
        waitUntil { rows(board).adapter!!.itemCount == 23 }
        assertEquals("Player 22", name(22).text)
        waitUntil { true }
        assertEquals(View.GONE, seeMore.visibility)

        click(board, R.id.image_view_close)
        assertTrue(board.isFinishing)
    }

    @Test
    fun failedLoadShowsAnErrorWhoseButtonClosesTheScreen() {
        // No player has signed up yet, so there is nobody to rank.
        val board = Robolectric.buildActivity(LeaderBoardActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { board.isFinishing }
    }
}
