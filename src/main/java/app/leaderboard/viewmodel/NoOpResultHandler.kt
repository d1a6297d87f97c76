package app.leaderboard.viewmodel

import com.lorvivo.mathriddles.puzzles.model.ResultData

/**
 * A lambda that ignores the result.
 */
object NoOpResultHandler : (ResultData<*>) -> Unit {
    /**
     * One shared instance for places where a callback is required but its result is not needed.
     */
    override fun invoke(result: ResultData<*>) {}
}
