/*
 * Handles completion of a Firebase sign-in task by posting success(true) or failure to authResult,
 * then refreshing isUserSignedIn and clearing isSyncing. The result goes through
 * LiveData.setValue, so this listener must run on the main thread.
 */
package app.ads

import app.util.isUserLoggedIn
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

class ResultTaskListener(
    private val manager: AuthStateManager
) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            manager.authResult.value = ResultData.success(true)
        } else {
            manager.authResult.value = ResultData.failure()
        }
        manager.isUserSignedIn = isUserLoggedIn()
        manager.isSyncing = false
    }
}
