package app.leaderboard.viewmodel

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel

/**
 * A lambda that publishes a leaderboard result to the view model's live data.
 */
class PostResultHandler(private val viewModel: LeaderBoardViewModel) :
    (ResultData<List<UserDataModel?>>) -> Unit {
    override fun invoke(result: ResultData<List<UserDataModel?>>) {
        // Every result is assigned, success or not, and setting value requires the main thread.
        viewModel.userDataResult.value = result
    }
}
