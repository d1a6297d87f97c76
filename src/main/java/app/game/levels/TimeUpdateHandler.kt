package app.game.levels

class TimeUpdateHandler(
    private val viewModel: GameViewModel,
    private val callback: (Int, Int) -> Unit
) : (Int, Int, Int) -> Unit {
    /**
     * timerSeconds and elapsedSeconds are stored before the callback runs, so the callback reads the
     * new values.
     */
    override fun invoke(minute: Int, second: Int, totalSeconds: Int) {
        viewModel.timerSeconds = totalSeconds
        viewModel.elapsedSeconds = totalSeconds
        callback(minute, second)
        viewModel.timeTaken = minute * 60 + second
    }

}
