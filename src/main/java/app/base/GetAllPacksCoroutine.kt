/*
 * Loads all packs from the local database on a background coroutine. It reports Loading first,
 * then Success or Failure, to both the callback and packsLiveData; a successful load also caches
 * the packs and starts a progress fetch.
 */
package app.base

import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData

fun BaseViewModel.getAllPacks(resultCallback: (ResultData<List<PacksModel>>) -> Unit) {
    launchBackgroundTask {
        val observer: (ResultData<List<PacksModel>>) -> Unit = {
            if (it is ResultData.Success) {
                this.packs = it.value
                // The progress callback is discarded, but the results still reach
                // progressLiveData.
                getProgressOfUserForAllPacks(IgnoreResultAction)
            }
            resultCallback.invoke(it)
            packsLiveData.postValue(it)
        }
        observer(ResultData.loading())

        val loadedPacks = repository.databaseDao.getAllPacks()
        // A null or empty list is reported as Failure.
        if (loadedPacks.isNullOrEmpty()) {
            observer(ResultData.failure())
        } else {
            observer(ResultData.success(loadedPacks))
        }
    }
}
