package app.leaderboard

import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.ui.leaderboard.LeaderBoardActivity

/**
 * A callback that finishes the leaderboard activity when the dialog button is clicked.
 */
class FinishActivityCallback(private val activity: LeaderBoardActivity) : DialogOneActionCallback {
    override fun onDialogButtonClick() {
        // Ends the leaderboard screen, since the dialog offers no other action.
        activity.finish()
    }
}
