/*
 * Loads the selected pack and merges the user's saved progress into its levels. invoke posts
 * loading, looks the pack up and posts success or failure; on success the levels are stored in the
 * view model and progress is requested with progressCollector. When progress arrives, a background
 * task sets each level's stars and flags, posts the list, then unlocks the next level if needed.
 */
package app.levels.viewmodel

import android.util.Log
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgressData

class LevelsLoadJob(private val viewModel: LevelsViewModel) : suspend () -> Unit {

  /**
   * Ignores non-success results, and searches viewModel.userProgress rather than the result's
   * value for an entry keyed by this pack's id, falling back to INVALID.
   */
  private val progressCollector: (ResultData<List<UserProgressData>>) -> Unit = { result ->
    Log.e("LevelsViewModel", "LevelsViewModel getProgressOfUserForAllPacks: collected: $result")
    if (result is ResultData.Success) {
      val packKey = viewModel.selectedPackId.toString()
      viewModel.packProgress =
        viewModel.userProgress.find { it.packData.containsKey(packKey) }
          ?: UserProgressData.INVALID
      viewModel.launchBackgroundTask {
        val updatedLevels =
          viewModel.levels
            .map {
              if ((viewModel.packProgress.packData[packKey]?.get(it.questionId)?.completed) == true) {
                it.starsReward = viewModel.packProgress.packData[packKey]?.get(it.questionId)?.starsEarned?.toInt() ?: 0
              }
              it.isCompleted =
                (viewModel.packProgress.packData[packKey]?.get(it.questionId)?.completed) == true
              it.isUnLocked =
                viewModel.packProgress.packData[packKey]?.get(it.questionId)?.unlocked == true
              it
            }
        viewModel.levelsResult.postValue(ResultData.success(updatedLevels))
        unlockNextLevel()
      }
    }
  }

  override suspend operator fun invoke() {
    val packId = viewModel.selectedPackId
    // Loading is posted before the lookup; a null pack is published as failure.
    publish(ResultData.loading())
    val result = viewModel.repository.databaseDao.findPackById(packId)
    val data = if (result != null) ResultData.success(result) else ResultData.failure()
    publish(data)
  }

  private fun publish(data: ResultData<PacksModel>) {
    if (data is ResultData.Success) {
      val pack = data.value
      viewModel.selectedPack = pack
      viewModel.levels = pack.packLevels
      viewModel.getProgressOfUserForAllPacks(progressCollector)
    }
    // Posted for every state, after the view model fields are set on success.
    viewModel.packsResult.postValue(data)
  }

  private fun unlockNextLevel() {
    var nextLevelId = -1
    runCatching {
      // Index of the last completed level
      var currentLevelIndex = viewModel.levels.listIterator(viewModel.levels.size)
        .run {
          var index = -1
          while (hasPrevious()) {
            if (previous().isCompleted) {
              index = nextIndex()
              break
            }
          }
          index
        }
      currentLevelIndex = if (currentLevelIndex == -1) 0 else currentLevelIndex
      // First level can never be locked
      nextLevelId = if (currentLevelIndex == 0 && !viewModel.levels[0].isCompleted) {
        viewModel.levels[currentLevelIndex].questionId
      } else if (currentLevelIndex < viewModel.levels.size - 1 && !viewModel.levels[currentLevelIndex + 1].isUnLocked) {
        viewModel.levels[currentLevelIndex + 1].questionId
      } else {
        -1
      }
    }.onSuccess {
      // -1 means the last completed level is the final one or the next level is already unlocked.
      if (nextLevelId >= 0) {
        viewModel.launchBackgroundTask(UnlockLevelAction(viewModel = viewModel, levelId = nextLevelId, packId = viewModel.selectedPackId))
      }
    }
  }
}
