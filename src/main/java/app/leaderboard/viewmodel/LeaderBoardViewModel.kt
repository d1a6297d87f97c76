package app.leaderboard.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel

class LeaderBoardViewModel(override val gameDatabase: UnlockLevelRepository) : BaseViewModel(gameDatabase) {
    /**
     * Observers receive whatever PostResultHandler assigns, including non-success results.
     */
    val userDataResult = MutableLiveData<ResultData<List<UserDataModel>>>()
}
