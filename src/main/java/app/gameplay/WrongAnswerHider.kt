/*
 * Runnable that, when run, hides the given fragment's wrong-answer layout by setting its
 * visibility to GONE.
 */
package app.gameplay

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvivo.mathriddles.puzzles.R

class WrongAnswerHider(private val fragment: SingleImageGamePlayFragment) : Runnable {
    override fun run() {
        // Does nothing when the fragment currently has no view or its view lacks this layout.
        fragment.view?.findViewById<ConstraintLayout>(R.id.wrong_answer_layout)?.visibility = View.GONE
    }
}
