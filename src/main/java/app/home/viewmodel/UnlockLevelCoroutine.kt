package app.home.viewmodel

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UnlockingLevelData

/**
 * Unlocks a level of a pack.
 *
 * @property viewModel Provides the repository used to unlock the level
 * @property packId The id of the pack to unlock
 * @property levelId The id of the level to unlock
 */
class UnlockLevelCoroutine(private val viewModel: HomeViewModel, private val packId: Int, private val levelId: Int) {

    /**
     * Sends the unlock request to the repository; the first parameter keeps its default.
     */
    operator fun invoke() {

        // The pack and level ids go into one UnlockingLevelData request, and the callback checks
        // the result only for success.
        viewModel.repository.unlockLevel(unlockingLevelData = UnlockingLevelData(packId, levelId)) { result ->
            when (result is ResultData.Success<*>) {
                true -> {}
                false -> {}
            }
        }
    }
}
