package app.gameplay.actions

import android.app.Activity
import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity

/**
 * Reports RESULT_OK, on which the levels screen closes too, so the player is back at the packs.
 */
class DismissAllCallback(private val activity: GamePlayActivity) : DialogOneActionCallback {
    override fun onDialogButtonClick() {
        activity.setResult(Activity.RESULT_OK)
        // The result is set before finishing so the levels screen receives it.
        activity.finish()
    }

}
