package app.ads

import android.os.Handler
import android.os.Looper
import app.util.splitDuration

class CountdownTimer(
    private var secondsRemaining: Int,
    private val onTimerChange: (minutes: Int, remainingSeconds: Int, totalSeconds: Int) -> Unit
) {
    /**
     * Null on a thread without a Looper; then no tick is ever rescheduled.
     */
    private val handler = Looper.myLooper()?.let { Handler(it) }
    /**
     * Each tick reports, increments secondsRemaining and reposts itself 1000 ms later, e.g. 59
     * then 60.
     */
    private val tickRunnable: Runnable = Runnable {
        splitDuration(
            seconds = secondsRemaining,
            minutesOnly = { m, s ->
                onTimerChange(m, s, secondsRemaining)
                secondsRemaining++
                handler?.postDelayed(tickRunnable, 1000L)
            }
        )
    }

}
