package app.leaderboard

import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.ui.leaderboard.LeaderBoardActivity

/**
 * A callback that closes the leaderboard activity when the dialog button is clicked.
 */
class CloseActivityCallback(private val activity: LeaderBoardActivity) : DialogOneActionCallback {
    override fun onDialogButtonClick() {
        // Same effect as FinishActivityCallback: the dialog's only button finishes the activity.
        activity.finish()
    }
}
