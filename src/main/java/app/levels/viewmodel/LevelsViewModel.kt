/*
 * Holds the level screen's selection state and result streams, and counts completed levels of the
 * selected pack from the stored progress. countCompletedLevels reads packProgress and
 * selectedPackId, so both must be set before it is called.
 */
package app.levels.viewmodel

import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PackDataWithProgress
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgress
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import androidx.lifecycle.MutableLiveData
import java.util.HashMap

class LevelsViewModel(
    override val repository: UnlockLevelRepository,
) : BaseViewModel(repository) {

    var selectedPackId: Int = -1
    var levels: List<LevelsModel> = listOf()
    var packProgress: UserProgressData = UserProgressData.INVALID
    var selectedLevel: LevelsModel = LevelsModel.INVALID
    var selectedPack: PacksModel = PacksModel.INVALID
    var packData: PackDataWithProgress = PackDataWithProgress.INVALID
    var packsResult: MutableLiveData<ResultData<PacksModel>> = MutableLiveData()
    var levelsResult: MutableLiveData<ResultData<List<LevelsModel>>> = MutableLiveData()
    val unlockResult: MutableLiveData<ResultData<Boolean>> = MutableLiveData()

    fun countCompletedLevels(): Int {
        // Progress is keyed by the pack id as a string, so pack 4 looks up "4"; with the default
        // of -1 the key is "-1".
        val levelProgress = packProgress.packData[selectedPackId.toString()] as HashMap<*, *>?
        if (levelProgress.isNullOrEmpty()) {
            return 0
        }

        var count = 0
        // Each value must be a UserProgress; with three entries of which two are completed, the
        // result is 2.
        levelProgress.entries.forEach { entry ->
            val value = entry.value as UserProgress
            if (value.completed) {
                count++
            }
        }
        return count
    }
}
