/*
 * Opens the home screen on the splash activity when the dialog's single button is clicked.
 */
package app.splash

import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.ui.splash.SplashActivity

class SplashDialogCallback(
    private val activity: SplashActivity,
) : DialogOneActionCallback {
    override fun onDialogButtonClick() {
        activity.openHome()
    }
}
