/*
 * On the dialog's button press, reports RESULT_CANCELED and finishes only the gameplay activity
 * itself.
 */
package app.gameplay.actions

import android.app.Activity
import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity

internal class FinishActivityCallback(private val activity: GamePlayActivity) : DialogOneActionCallback {
    override fun onDialogButtonClick() {
        // Set before finish() so the result reaches the caller.
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

}
