/*
 * Holds the cloud functions API used by runReward and publishes that call's loading state and
 * Boolean result through resultLiveData.
 */
package app.reward.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.cloud.CloudFunctionsApi
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.ResultData

class EarnViewModel(repository: UnlockLevelRepository, val userDataFunctions: CloudFunctionsApi) :
    BaseViewModel(repository) {

    var resultLiveData = MutableLiveData<ResultData<Boolean>>()

}
