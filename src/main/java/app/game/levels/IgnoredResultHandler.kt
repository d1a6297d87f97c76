package app.game.levels

import com.lorvivo.mathriddles.puzzles.model.ResultData

/**
 * A no-op callback for calls whose outcome is not needed. It holds no state, so one instance is
 * shared.
 */
class IgnoredResultHandler : (ResultData<Any>) -> Unit {
    override fun invoke(result: ResultData<Any>) {
        // The result is deliberately not handled
    }

    companion object {
        val instance = IgnoredResultHandler()
    }
}
