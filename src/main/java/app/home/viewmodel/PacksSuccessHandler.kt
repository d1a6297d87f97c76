package app.home.viewmodel

import com.lorvivo.mathriddles.puzzles.model.ResultData

/**
 * A lambda that runs when the puzzle-pack catalog request finishes.
 * On success it continues with the step that merges in the user's saved progress.
 */
class PacksSuccessHandler(private val viewModel: HomeViewModel) : (ResultData<*>) -> Unit {
    override fun invoke(result: ResultData<*>) {
        // Any non-success result ends the chain here, so user progress is fetched only after the
        // packs load.
        if (result is ResultData.Success<*>) {
            // Packs have been fetched, continue with the next step
            viewModel.getProgressOfUserForAllPacks(MapLevelsLauncher(viewModel))
        }
    }
}
