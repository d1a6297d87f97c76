package app.levels.viewmodel

import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PackDataWithProgress
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgress
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import g.p.r
import java.util.HashMap

class LevelsViewModel(
    override val gameDatabase: UnlockLevelRepository,
) : BaseViewModel(gameDatabase) {

    var selectedPackId: Int = -1
    var levels: List<LevelsModel> = listOf()
    var userProgress: UserProgressData = UserProgressData.INVALID
    var selectedLevel: LevelsModel = LevelsModel.INVALID
    var selectedPack: PacksModel = PacksModel.INVALID
    var packData: PackDataWithProgress = PackDataWithProgress.INVALID
    var packsResult: r<ResultData<PacksModel>> = r()
    var levelsResult: r<ResultData<List<LevelsModel>>> = r()
    val unlockResult: r<ResultData<Boolean>> = r()

    fun countCompletedLevels(): Int {
        // Progress is keyed by the pack id as a string, so pack 3 is looked up under "3". A
        // missing or empty map counts as zero completed levels.
        val packs = userProgress.packData[selectedPackId.toString()] as HashMap<*, *>?
        if (packs.isNullOrEmpty()) {
            return 0
        }

        var count = 0
        // Every entry value must be a UserProgress; any other type throws ClassCastException.
        packs.entries.forEach { entry ->
            val value = entry.value as UserProgress
            if (value.completed) {
                count++
            }
        }
        return count
    }
}
