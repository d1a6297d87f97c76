package dialog.solutions.viewmodel

import androidx.lifecycle.MutableLiveData
import app.analytics.LevelAnalytics
import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import app.util.getUserId
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.SolutionsModel
import com.lorvivo.mathriddles.puzzles.model.UnlockingSolutionDataModel

/**
 * Holds the level and pack chosen by the dialog and reports the solution state through
 * solutionsResult.
 */
class SolutionsViewModel(repository: UnlockLevelRepository) :
        BaseViewModel(repository) {

    private val unlockLevelRepository = repository

    /**
     * These sentinels stay in place until the dialog assigns real values.
     */
    var questionId = -1
    var packData = PacksModel.INVALID
    var levelData = LevelsModel.INVALID
    private var solutions = SolutionsModel.INVALID

    //Live Data
    var levelsResult: MutableLiveData<ResultData<LevelsModel>> =
            MutableLiveData()
    var solutionsResult: MutableLiveData<ResultData<SolutionsModel>> =
            MutableLiveData()

    //Derived Data
    val gemsRequired: Int
        get() = levelData.solutions.gemsRequired

    /**
     * On success the published model is levelData's own solutions, not anything taken from the
     * repository result.
     */
    suspend fun getSolutionStatus() {
        unlockLevelRepository.getSolutionStatus(
                packData.packId,
                levelData.questionId
        ) { result ->
            if (result is ResultData.Success) {
                solutions = levelData.solutions
                solutionsResult.value = ResultData.success(solutions)
            } else if (result is ResultData.Loading) {
                solutionsResult.value = ResultData.loading()
            } else solutionsResult.value = ResultData.failure()
        }
    }

    /**
     * The repository is charged the argument's gemsRequired, while analytics reports
     * this view model's gemsRequired.
     */
    suspend fun unlockSolution(solutions: SolutionsModel) {
        unlockLevelRepository.unlockSolution(
                UnlockingSolutionDataModel(
                        levelId = questionId,
                        packId = packData.packId,
                        gemsUsed = solutions.gemsRequired
                )
        ) { result ->
            if (result is ResultData.Success) {
                // This event is recorded only after the unlock succeeds.
                LevelAnalytics.recordEventSolutionsWithGemsUnlocked(
                        packId = packData.packId.toString(),
                        levelId = questionId.toString(),
                        gemsUsed = gemsRequired.toString(),
                        userId = getUserId()
                )
                this.solutions = levelData.solutions
                solutionsResult.value = ResultData.success(this.solutions)
            } else if (result is ResultData.Loading) {
                solutionsResult.value = ResultData.loading()
            } else solutionsResult.value = ResultData.failure()
        }
    }
}
