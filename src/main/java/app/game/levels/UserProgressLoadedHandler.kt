/*
 * On a successful progress load, picks from the view model's userProgress the first entry whose
 * packData holds the selected pack, then runs MapLevelsJob in the background to flag completed
 * levels. Results that are not a success are ignored.
 */
package app.game.levels

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgressData

class UserProgressLoadedHandler(private val viewModel: GameViewModel) :
    (ResultData<List<UserProgressData>>) -> Unit {
    override fun invoke(result: ResultData<List<UserProgressData>>) {
        if (result is ResultData.Success) {
            viewModel.packUserProgress = viewModel.userProgress.firstOrNull {
                viewModel.selectedPackId.toString() in it.packData.keys
            } ?: UserProgressData.INVALID

            viewModel.launchBackgroundTask(operation = MapLevelsJob(viewModel)::run)
        }
    }
}
