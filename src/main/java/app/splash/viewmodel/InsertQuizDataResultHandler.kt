/*
 * Posts the pack insert result to the splash view model and, once the insert has finished, decides
 * whether the stored data needs shuffling.
 */
package app.splash.viewmodel

import app.config.remote.RemoteConfigHolder
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData

class InsertQuizDataResultHandler(
    private val viewModel: SplashViewModel,
    private val dataVersion: String,
) : (ResultData<List<PacksModel>>) -> Unit {

    override fun invoke(insertPacksData: ResultData<List<PacksModel>>) {
        if (insertPacksData is ResultData.Loading) {
            viewModel.insertPacksResult.postValue(insertPacksData)
        } else {
            viewModel.insertPacksResult.postValue(insertPacksData)
            // Data stored with an older version than the configured one needs shuffling
            runCatching {
                if (dataVersion.isNotEmpty()) {
                    // The result is success(true) only when dataVersion is lower than the
                    // configured value, so "3" against 5 succeeds and "7" against 5 fails.
                    if (dataVersion.toLong() < RemoteConfigHolder.remoteConfig.getLong("data_version_with_shuffling")) {
                        viewModel.dataVersionResult.postValue(ResultData.success(true))
                    } else {
                        viewModel.dataVersionResult.postValue(ResultData.failure())
                    }
                } else {
                    viewModel.dataVersionResult.postValue(ResultData.failure())
                }
            }.onFailure {
                viewModel.dataVersionResult.postValue(ResultData.failure())
            }
        }
    }
}
