/*
 * Handles the result of a Firebase sign-in task. On failure, it hides the loader, logs
 * "user_signed_in_failed" with the user id and reason, and shows a one-button error dialog. On
 * success, it posts the signed-in user to the activity's signInState.
 */
package app.home.signin

import android.os.Bundle
import app.analytics.SignInAnalytics
import app.util.getUserId
import app.util.showOneActionDialog
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.AuthResult

class SignInFailureListener (
    private val activity: HomeActivity
) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (!task.isSuccessful) {
            activity.hideLoader()
            // A null or blank exception message falls back to activity.errorMessage.
            val error = task.exception?.message.let {
                if (it == null || it.isBlank()) activity.errorMessage else it
            }
            val analytics: FirebaseAnalytics = SignInAnalytics.firebaseAnalytics
            val bundle = Bundle()
            bundle.putString("user_id", getUserId())
            bundle.putString("failure_reason", error ?: "")
            bundle.putString("from_auth", false.toString())
            analytics.logEvent("user_signed_in_failed", bundle)
            val title = activity.getString(R.string.error_title)
            val okButtonText = activity.getString(R.string.ok)
            // The dialog shows the same error text that was logged above.
            activity.showOneActionDialog(
                title, error, okButtonText
            )
        } else {
            // update signInState
            activity.signInState.value = ResultData.success(task.result.user)
        }
    }
}
