/*
 * Holds the home screen's state for the pack catalog, built on BaseViewModel with the unlock-level
 * repository.
 */
package app.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.cloud.CloudFunctionsApi
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.PackDataWithProgress
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData

class HomeViewModel(override val repository: UnlockLevelRepository, userDataFunctions: CloudFunctionsApi) : BaseViewModel(repository) {
    /**
     * MapLevelsLauncher posts the packs here, each with its matched user progress or
     * UserProgressData.INVALID.
     */
    var packsResult = MutableLiveData<ResultData<List<PacksModel>>>()
    var packDataWithProgress: PackDataWithProgress = PackDataWithProgress.INVALID
}
