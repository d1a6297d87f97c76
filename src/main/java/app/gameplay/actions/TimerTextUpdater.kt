/*
 * Runnable that writes a fixed minutes/seconds pair into the gameplay timer text view, each number
 * passed through getNumFormatVal and the timer_text string resource.
 */
package app.gameplay.actions

import androidx.appcompat.widget.AppCompatTextView
import app.util.getNumFormatVal
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity

class TimerTextUpdater(
    private val activity: GamePlayActivity,
    private val minutes: Int,
    private val seconds: Int
) : Runnable {
    override fun run() {
        // It touches a view, so it must run on the UI thread.
        activity.findViewById<AppCompatTextView>(R.id.text_view_timer).text = activity.getString(
            R.string.timer_text,
            minutes.getNumFormatVal(),
            seconds.getNumFormatVal()
        )
    }
}
