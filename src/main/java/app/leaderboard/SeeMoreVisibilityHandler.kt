/*
 * Adapts LeaderBoardActivity.updateSeeMoreVisibility to a (Boolean) -> Unit, so scroll and layout
 * checks can report whether the list's last item is visible.
 */
package app.leaderboard

import com.lorvivo.mathriddles.puzzles.ui.leaderboard.LeaderBoardActivity

/**
 * A lambda that passes a boolean state on to the leaderboard activity.
 */
class SeeMoreVisibilityHandler(private val activity: LeaderBoardActivity) : (Boolean) -> Unit {
    override fun invoke(isLastItemVisible: Boolean) {
        // The boolean is passed straight through as the see-more visibility flag.
        activity.updateSeeMoreVisibility(isLastItemVisible)
    }
}
