/*
 * Maps a ResultData<Boolean> from the repository onto the view model's hintsResult, turning
 * success into the current level's hints and passing loading and failure through.
 */
package hints.viewmodel

import com.lorvivo.mathriddles.puzzles.model.ResultData

/**
 * Turns a hint check or unlock result into hintsResult: success publishes the level's hint.
 */
class HintsResultHandler(private val viewModel: HintsViewModel) : (ResultData<Boolean>) -> Unit {
    override fun invoke(result: ResultData<Boolean>) {
        // The boolean carried by a success is never read; only the case matters.
        when (result) {
            is ResultData.Success -> viewModel.hintsResult.value = ResultData.success(viewModel.levelsModel.hints)
            is ResultData.Loading -> viewModel.hintsResult.value = ResultData.loading()
            is ResultData.Failure -> viewModel.hintsResult.value = ResultData.failure()
        }
    }
}
