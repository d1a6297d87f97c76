/*
 * Holds the state of one game session: the chosen pack and level, timer counters, wrong attempts,
 * the player's answer, and LiveData holders for loading, level, levels, pack, result and
 * completion status. stopTimer resets the elapsed count and cancels the timer's pending tick.
 * randomImageResId picks one image id on first read and then keeps returning it.
 */
package app.game.levels

import androidx.lifecycle.MutableLiveData
import app.ads.CountUpTimer
import app.ads.ImageResourceIds
import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.CompletedLevelsStatus
import com.lorvivo.mathriddles.puzzles.model.GameResult
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgressData

class GameViewModel (override val repository: UnlockLevelRepository) : BaseViewModel(
    repository
) {
    var timer: CountUpTimer? = null
    var skippedTime = 0
    var elapsedSeconds = 0
    var timerSeconds = 0
    var timeTaken = 0
    var wrongAttempts = 0
    /**
     * Both ids start at -1 and keep that value until a pack or level is chosen.
     */
    var selectedPackId = -1
    var selectedLevelId = -1

    var loadingState =  MutableLiveData<Boolean>()

    var selectedPack:PacksModel = PacksModel.INVALID
    var selectedLevel:LevelsModel = LevelsModel.INVALID

    var gameResult: GameResult = GameResult.INVALID
    var packUserProgress: UserProgressData = UserProgressData.INVALID
    var gameResultLiveData = MutableLiveData<ResultData<GameResult>>()
    /**
     * Unlike the other holders, which start empty, this one starts in the loading state.
     */
    var levelLiveData = MutableLiveData<ResultData<LevelsModel>>(ResultData.loading())
    var levelsLiveData = MutableLiveData<ResultData<List<LevelsModel>>>()
    var userAnswer: String? = null
    val completedStatusLiveData = MutableLiveData<ResultData<CompletedLevelsStatus>>()
    var packLiveData = MutableLiveData<ResultData<PacksModel>>()

    /**
     * Stops the timer by dropping its pending tick and zeroing its seconds. The
     * elapsed count restarts at 0. With no timer set, only the elapsed count is reset.
     */
    fun stopTimer() {
        elapsedSeconds = 0;
        timer?.let {
            it.handler?.removeCallbacks(it.tickRunnable)
            it.elapsedSeconds = 0
        }
    }

    var cachedImageResId: Int? = null

    /**
     * The first read picks a random id from ImageResourceIds.imageResIds and caches it, so later
     * reads return the same id until cachedImageResId is set back to null. random() throws if the
     * list is empty.
     */
    val randomImageResId: Int get() {
        if (cachedImageResId == null) {
            cachedImageResId = ImageResourceIds.imageResIds.random()
        }
        // This cannot be null here, because the branch above fills it whenever it was null.
        return cachedImageResId!!
    }
}
