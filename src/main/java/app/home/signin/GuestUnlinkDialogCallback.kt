/*
 * Handles the buttons of the warning dialog. The positive action does nothing, while the negative
 * action signs out and signs in again with the stored Google account.
 */
package app.home.signin

import com.lorvivo.mathriddles.puzzles.callback.DialogTwoActionsCallback
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class GuestUnlinkDialogCallback(
    private val activity: HomeActivity,
    private val account: GoogleSignInAccount,
) : DialogTwoActionsCallback {

    override fun onPositiveButtonClick() {
        // Negative on Dialog
    }

    override fun onNegativeButtonClick() {
        // Positive on Dialog
        activity.authManager.signOut()
        activity.handleSignInAccount(account)
    }
}
