/*
 * Handles the loaded pack list by picking the selected pack and level by id, publishing the level,
 * starting the user-progress load and logging an entry event. A pack or level that is not found
 * falls back to its INVALID placeholder. An INVALID level posts a failure for the level, but the
 * pack is still posted as a success. On a failed load, only the pack failure is posted, and
 * neither the progress load nor the analytics event happens.
 */
package app.game.levels

import androidx.core.os.bundleOf
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import app.analytics.LevelAnalytics
import app.util.getUserId

class PacksLoadedHandler(private val viewModel: GameViewModel) : (ResultData<List<PacksModel>>) -> Unit {
    override fun invoke(result: ResultData<List<PacksModel>>) {
        if (result is ResultData.Success) {
            viewModel.packs = result.value
            viewModel.selectedPack = viewModel.packs.find {
                it.packId == viewModel.selectedPackId
            } ?: PacksModel.INVALID

            viewModel.selectedLevel = viewModel.selectedPack.packLevels.find {
                it.questionId == viewModel.selectedLevelId
            } ?: LevelsModel.INVALID

            if (viewModel.selectedLevel == LevelsModel.INVALID) {
                viewModel.levelLiveData.postValue(ResultData.failure())
            } else {
                // cachedImageResId is cleared only when a real level is selected.
                viewModel.cachedImageResId = null
                viewModel.levelLiveData.postValue(ResultData.success(viewModel.selectedLevel))
            }

            // UserProgressLoadedHandler later maps completion onto the levels of the selectedPack
            // assigned above, so this call has to come after that assignment.
            viewModel.getProgressOfUserForAllPacks(UserProgressLoadedHandler(viewModel))
            val analytics = LevelAnalytics.firebaseAnalytics
            val userId = getUserId()
            val packId = viewModel.selectedPackId.toString()
            val levelId = viewModel.selectedLevelId.toString()
            analytics.logEvent("entered_game", bundleOf("user_id" to userId, "pack_id" to packId, "level_id" to levelId))
            viewModel.packLiveData.postValue(ResultData.success(viewModel.selectedPack))
        } else {
            viewModel.packLiveData.postValue(ResultData.failure())
        }
    }
}
