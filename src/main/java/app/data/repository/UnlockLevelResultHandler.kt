/*
 * Wraps a game-play result callback. When the result is a success, repository.unlockLevel is also
 * started for the given level, and ResultIgnoreAction drops its outcome. The original result,
 * success or not, is then passed on unchanged.
 */
package app.data.repository

import com.lorvivo.mathriddles.puzzles.model.GamePlayResultData
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UnlockingLevelData

class UnlockLevelResultHandler(
    private val repository: UnlockLevelRepository,
    private val unlockingLevelData: UnlockingLevelData,
    private val callback: (ResultData<GamePlayResultData?>) -> Unit
) : (ResultData<GamePlayResultData?>) -> Unit {
    override fun invoke(resultData: ResultData<GamePlayResultData?>) {
        if (resultData is ResultData.Success) {
            repository.unlockLevel(
                unlockingLevelData = unlockingLevelData,
                result = ResultIgnoreAction
            )
        }
        callback(resultData)
    }
}
