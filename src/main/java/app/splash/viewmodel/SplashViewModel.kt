/*
 * Holds the splash screen's repository and two result streams: insertPacksResult carries the pack
 * insert state, and dataVersionResult tells whether the stored data version requires shuffling.
 */
package app.splash.viewmodel

import android.app.Application
import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import androidx.lifecycle.MutableLiveData

class SplashViewModel(
    override val repository: UnlockLevelRepository,
    val app: Application,
) : BaseViewModel(repository) {

    var insertPacksResult: MutableLiveData<ResultData<List<PacksModel>>> = MutableLiveData()
    val dataVersionResult: MutableLiveData<ResultData<Boolean>> = MutableLiveData()
}
