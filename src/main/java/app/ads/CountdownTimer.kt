package app.ads

import android.os.Handler
import android.os.Looper
import app.util.toMinutesAndSeconds

class CountdownTimer(
    var secondsRemaining: Int,
    val onTimerChange: (minutes: Int, remainingSeconds: Int, totalSeconds: Int) -> Unit
) {
    /**
     * Null on a thread without a Looper; then no tick is ever rescheduled.
     */
    val handler = Looper.myLooper()?.let { Handler(it) }
    /**
     * Each tick reports, increments secondsRemaining and reposts itself 1000 ms later, e.g. 59
     * then 60.
     */
    val tickRunnable: Runnable = Runnable {
        toMinutesAndSeconds(
            totalSeconds = secondsRemaining,
            time = { m, s ->
                onTimerChange(m, s, secondsRemaining)
                secondsRemaining++
                handler?.postDelayed(tickRunnable, 1000L)
            }
        )
    }

}
