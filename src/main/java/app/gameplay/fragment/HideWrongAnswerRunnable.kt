/*
 * Hides the two-image fragment's wrong-answer layout; the null-safe calls make it do nothing once
 * the fragment has no view.
 */
package app.gameplay.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvivo.mathriddles.puzzles.R

class HideWrongAnswerRunnable(private val fragment: TwoImagesGamePlayFragment) : Runnable {
    override fun run() {
        fragment.view?.findViewById<ConstraintLayout>(R.id.wrong_answer_layout)?.visibility =
            View.GONE
    }

}
