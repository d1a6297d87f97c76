package app.splash.viewmodel

import app.config.remote.RemoteConfigHolder
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData

class InsertQuizDataResultHandler(
    private val viewModel: SplashViewModel,
    private val dataVersion: String,
) : (ResultData<List<PacksModel>>) -> Unit {

    /**
     * Every result, including loading, goes to insertPacksResult. Only a finished result also sets
     * dataVersionResult.
     */
    override fun invoke(insertPacksData: ResultData<List<PacksModel>>) {
        if (insertPacksData is ResultData.Loading) {
            viewModel.insertPacksResult.i(insertPacksData)
        } else {
            viewModel.insertPacksResult.i(insertPacksData)
            // Data stored with an older version than the configured one needs shuffling
            runCatching {
                if (dataVersion.isNotEmpty()) {
                    if (dataVersion.toLong() < RemoteConfigHolder.remoteConfig.getLong("data_version_with_shuffling")) {
                        viewModel.dataVersionResult.i(ResultData.success(true))
                    } else {
                        viewModel.dataVersionResult.i(ResultData.failure())
                    }
                } else {
                    viewModel.dataVersionResult.i(ResultData.failure())
                }
            }.onFailure {
                viewModel.dataVersionResult.i(ResultData.failure())
            }
        }
    }
}
