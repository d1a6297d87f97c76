package app.gameplay.actions

import android.app.Activity
import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity

/**
 * Reports RESULT_CANCELED, then closes this activity and every activity below it in the task.
 */
class DismissAllCallback(private val activity: GamePlayActivity) : DialogOneActionCallback {
    override fun onDialogButtonClick() {
        activity.setResult(Activity.RESULT_CANCELED)
        // The result is set before finishing so it is recorded before the activities close.
        activity.finishAffinity()
    }

}
