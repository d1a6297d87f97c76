/*
 * Does the same step as CountUpTimer's tick from outside the timer, reading and advancing the
 * timer's own counter, callback and handler.
 */
package app.ads

/**
 * Starts a CountUpTimer: reports its current time as its tick does, then schedules the next
 * tick a second later.
 */
class TimerTickAction(private val timer: CountUpTimer) : (Int, Int) -> Unit {
    override fun invoke(minutes: Int, seconds: Int) {
        timer.onTimerChange(minutes, seconds, timer.elapsedSeconds)
        timer.elapsedSeconds++
        timer.handler?.postDelayed(timer.tickRunnable, 1000L)
    }
}
