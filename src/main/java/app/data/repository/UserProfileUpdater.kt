/*
 * Chains a profile write after another Firestore task: only when that task succeeds are name and
 * avatar updated on the user's document.
 */
package app.data.repository

import app.ads.FirestorePaths
import com.lorvivo.mathriddles.puzzles.model.LoggedInUserModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class UserProfileUpdater(
        private val user: LoggedInUserModel,
        private val callback: (ResultData<Boolean>) -> Unit) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            // update() fails if the user document doesn't exist; on each path, including the
            // earlier failure, the callback runs once.
            FirestorePaths.userDocument(user.userId)
                    .update("name", user.userName, "avatar", user.avatar)
                    .addOnCompleteListener {
                        if (it.isSuccessful) {
                            callback(ResultData.success(true))
                        } else {
                            callback(ResultData.failure())
                        }
                    }

        } else {
            callback(ResultData.failure())
        }
    }

}
