/*
 * Fills an intent with the view model's selected level question id and pack id, flagging it as
 * opened from the level screen with the timer disabled.
 */
package app.levels

import android.content.Intent
import com.lorvivo.mathriddles.puzzles.ui.levels.LevelsActivity

class LevelIntentBuilder constructor(private val activity: LevelsActivity) :
  (Intent) -> Unit {
  override fun invoke(intent: Intent) {
    activity.viewModel.let { viewModel ->
      intent.putExtra("levelId", viewModel.selectedLevel.questionId)
      intent.putExtra("packId", viewModel.selectedPackId)
      intent.putExtra("IS_FROM_LEVEL_SCREEN", true)
      intent.putExtra("IS_TIMER_ENABLED", false)
    }
  }
}
