/*
 * Handles the result of a Firebase auth task that links the current account. On success, it posts
 * the signed-in user to the activity's signInState. On failure, it hides the loader and logs the
 * failure with the user id and reason. Then, if the user has stars, it shows a warning dialog;
 * with no stars, it signs out and passes the Google account to handleSignInAccount straight away.
 */
package app.home.signin

import android.os.Bundle
import app.analytics.SignInAnalytics
import app.util.getUserId
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.AuthResult

class GuestLinkTaskListener(
    private val activity: HomeActivity,
    private val account: GoogleSignInAccount
) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (!task.isSuccessful) {
            activity.hideLoader()
            // Plain let, not ?.let, so a null message also reaches the block. A null or blank
            // message falls back to activity.errorMessage.
            val error = task.exception?.message.let {
                if (it == null || it.isBlank()) activity.errorMessage else it
            }
            val analytics: FirebaseAnalytics = SignInAnalytics.firebaseAnalytics
            val bundle = Bundle()
            bundle.putString("user_id", getUserId())
            // An empty string is logged if both the task message and errorMessage are null.
            bundle.putString("failure_reason", error ?: "")
            bundle.putString("from_auth", false.toString())
            analytics.logEvent("user_guest_account_linking_failed", bundle)
            // Stars above zero trigger the warning, so the user must confirm before sign-out.
            if (activity.viewModel.userData.stars > 0) {
                val title = activity.getString(R.string.warning)
                val subTitle =
                    activity.getString(R.string.warning_unlink_current_account_to_signin_with_google)
                // The positive button is labelled "no" and runs onPositiveButtonClick, which does
                // nothing. The negative button is labelled "yes" and runs the sign-out path.
                val okButtonText = activity.getString(R.string.no)
                val cancelButtonText = activity.getString(R.string.yes)
                val callback = GuestUnlinkDialogCallback(activity, account)
                MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(subTitle)
                    .setPositiveButton(okButtonText) { dialog, _ ->
                        callback.onPositiveButtonClick()
                        dialog.dismiss()
                    }
                    .setNegativeButton(cancelButtonText) { dialog, _ ->
                        callback.onNegativeButtonClick()
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            } else {
                // Signs out first, then signs in again with the same Google account.
                activity.authManager.signOut()
                activity.handleSignInAccount(account)
            }
        } else {
            // update signInState
            activity.signInState.value = ResultData.success(task.result.user)
        }
    }
}
