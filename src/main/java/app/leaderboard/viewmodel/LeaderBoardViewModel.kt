/*
 * Loads leaderboard pages: getLeaderboard publishes a loading state, asks the repository for users
 * by stars, and PostResultHandler writes the repository's result into userDataResult.
 */
package app.leaderboard.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel

class LeaderBoardViewModel(override val repository: UnlockLevelRepository) : BaseViewModel(repository) {
    val userDataResult = MutableLiveData<ResultData<List<UserDataModel?>>>()

    /**
     * Appends the next page of users by stars to [userDataList], which the result then holds.
     */
    fun getLeaderboard(userDataList: MutableList<UserDataModel?>) {
        // Uses value, not postValue, so getLeaderboard must be called on the main thread.
        userDataResult.value = ResultData.loading()
        repository.getUsersByStars(userDataList, PAGE_SIZE, PostResultHandler(this))
    }

    companion object {
        const val PAGE_SIZE = 20L
    }
}
