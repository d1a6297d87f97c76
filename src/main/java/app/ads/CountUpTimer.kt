/*
 * Counts up by whole seconds: each run of tickRunnable splits elapsedSeconds into minutes and
 * seconds, reports them, increments the counter and posts itself again through handler. The first
 * tick must be run or posted from outside; after that the runnable keeps the loop going.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import app.util.toMinutesAndSeconds

class CountUpTimer(
    var elapsedSeconds: Int,
    val onTimerChange: (minutes: Int, seconds: Int, totalSeconds: Int) -> Unit
) {
    /**
     * Null on a thread without a Looper; then no tick is ever rescheduled.
     */
    val handler = Looper.myLooper()?.let { Handler(it) }
    /**
     * Each tick reports, increments elapsedSeconds and reposts itself 1000 ms later, e.g. 59
     * then 60.
     */
    val tickRunnable: Runnable = Runnable {
        toMinutesAndSeconds(
            totalSeconds = elapsedSeconds,
            time = { m, s ->
                onTimerChange(m, s, elapsedSeconds)
                elapsedSeconds++
                handler?.postDelayed(tickRunnable, 1000L)
            }
        )
    }

}
