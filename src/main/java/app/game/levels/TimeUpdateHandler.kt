package app.game.levels

class TimeUpdateHandler(
    private val viewModel: GameViewModel,
    private val callback: (Int, Int) -> Unit
) : (Int, Int, Int) -> Unit {
    /**
     * moveCount and elapsedSeconds are stored before the callback runs, so the callback reads the
     * new values.
     */
    override fun invoke(minute: Int, second: Int, moveCount: Int) {
        viewModel.moveCount = moveCount
        viewModel.elapsedSeconds = moveCount
        callback(minute, second)
        viewModel.hintsUsed = minute * 60 + second
    }

}
