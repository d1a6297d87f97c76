/*
 * Saves a finished level through the view model's repository and turns the repository's reply into
 * the game result the screen observes. run passes the completed-level data, the unlocking data and
 * a handler to addCompletedLevelResult. When called with the repository's result, the handler sets
 * gameResult to Won with the returned reward data and publishes it, or publishes a failure.
 * wasCompleted is carried unchanged from construction to the handler.
 */
package app.game.levels

import com.lorvivo.mathriddles.puzzles.model.CompletedLevelData
import com.lorvivo.mathriddles.puzzles.model.GamePlayResultData
import com.lorvivo.mathriddles.puzzles.model.GameResult
import com.lorvivo.mathriddles.puzzles.model.GameResultModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UnlockingLevelData

class AddCompletedLevelJob(
    private val viewModel: GameViewModel,
    private val completedLevelData: CompletedLevelData,
    private val unlockingLevelData: UnlockingLevelData,
    private val wasCompleted: Boolean
) {
    fun run() {
        viewModel.repository.addCompletedLevelResult(
            completedLevelData,
            unlockingLevelData,
            AddCompletedLevelResultHandler(viewModel, wasCompleted)
        )
    }

    class AddCompletedLevelResultHandler(
        private val viewModel: GameViewModel,
        private val wasCompleted: Boolean
    ) : (ResultData<GamePlayResultData>) -> Unit
    {
        override fun invoke(result: ResultData<GamePlayResultData>) {
            if (result is ResultData.Success) {
                // Reward data from the save goes into the Won result. isAlreadyAnswered is the state
                // captured before the submission.
                viewModel.gameResult = GameResult(GameResultModel.Won, result.value, wasCompleted)
                viewModel.gameResultLiveData.value = ResultData.success(viewModel.gameResult)
            } else if (result is ResultData.Failure) {
                // On failure gameResult itself keeps its old value; only the live data reports the
                // failure.
                viewModel.gameResultLiveData.value = ResultData.failure()
            }
        }
    }
}
