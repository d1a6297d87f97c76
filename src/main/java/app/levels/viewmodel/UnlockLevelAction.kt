/*
 * Wraps a level unlock as a suspend function: invoking it asks the view model's repository to
 * unlock the given level in the given pack, passing a shared handler for the result.
 */
package app.levels.viewmodel

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UnlockingLevelData

class UnlockLevelAction(
    private val viewModel: LevelsViewModel,
    private val levelId: Int,
    private val packId: Int,
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        viewModel.repository
            .unlockLevel(
                unlockingLevelData = UnlockingLevelData(levelId, packId),
                result = UnlockLevelResultHandler,
            )
    }

    object UnlockLevelResultHandler : (ResultData<*>) -> Unit {
        override fun invoke(result: ResultData<*>) {
            if (result is ResultData.Success) {
            }
        }
    }
}
