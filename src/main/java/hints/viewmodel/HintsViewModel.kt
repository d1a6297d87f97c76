/*
 * The hint dialog sets levelId, packsModel and levelsModel before calling unlockHint. unlockHint
 * sends the request through the repository and lets HintsResultHandler publish to hintsResult.
 */
package hints.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.HintsModel
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UnlockingHintDataModel

/**
 * Holds the level and pack chosen by the hint dialog and reports the hint state through
 * hintsResult.
 */
class HintsViewModel(repository: UnlockLevelRepository) : BaseViewModel(repository) {

    val unlockLevelRepository = repository

    /**
     * Stays -1 until set, and is sent as it stands in the unlock request.
     */
    var levelId = -1
    var packsModel = PacksModel.INVALID
    var levelsModel = LevelsModel.INVALID

    val levelsResult = MutableLiveData<ResultData<LevelsModel>>()
    val hintsResult = MutableLiveData<ResultData<HintsModel>>()

    /**
     * Reads the INVALID model's hint value until levelsModel is assigned.
     */
    fun getGemsRequired(): Int = levelsModel.hints.gemsRequired

    /**
     * Spends the hint's gems through the server; on success the level's hint is published.
     */
    fun unlockHint(hints: HintsModel) {
        // gemsUsed comes from the argument, while the hint published on success comes from
        // levelsModel.
        unlockLevelRepository.unlockHint(
            UnlockingHintDataModel(levelId = levelId, packId = packsModel.packId, gemsUsed = hints.gemsRequired),
            HintsResultHandler(this)
        )
    }
}
