/*
 * Marks each level of the selected pack as completed or not from the loaded pack progress, then
 * posts the list.
 */
package app.game.levels

import com.lorvivo.mathriddles.puzzles.model.ResultData

class MapLevelsJob(
    private val viewModel: GameViewModel
) {
    fun run() {
        val levels = viewModel.selectedPack.packLevels
        val completedLevels = levels.map {
            // A missing pack entry or level entry gives false.
            val isCompleted = viewModel.packUserProgress.packData[viewModel.selectedPackId.toString()]?.get(it.questionId)?.completed == true
            // This writes into the pack's own level objects, so selectedLevel, taken from the same
            // list, gets the flag too.
            it.isCompleted = isCompleted
            it
        }
        viewModel.levelsLiveData.postValue(ResultData.success(completedLevels))
    }
}
