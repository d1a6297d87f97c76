/*
 * Turns any click on its view into the levels activity's back-button handling.
 */
package app.levels

import android.view.View
import com.lorvivo.mathriddles.puzzles.ui.levels.LevelsActivity

class BackClickListener constructor(private val activity: LevelsActivity) :
  View.OnClickListener {
  override fun onClick(view: View?) {
    activity.onBackPressed()
  }
}
