/*
 * On the dialog's button press, reports RESULT_CANCELED and finishes this activity plus those
 * below it sharing its task affinity.
 */
package app.gameplay.actions

import android.app.Activity
import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity

internal class DismissAllFinishCallback(private val activity: GamePlayActivity) : DialogOneActionCallback {
    override fun onDialogButtonClick() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finishAffinity()
    }

}
