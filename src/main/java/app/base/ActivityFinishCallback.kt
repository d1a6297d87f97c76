/*
 * Closes the hosting activity when the button of a one-action dialog is pressed.
 */
package app.base

import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback

class ActivityFinishCallback(private val activity: BaseActivity<*>) : DialogOneActionCallback {
    override fun onDialogButtonClick() {
        activity.finish()
    }
}
