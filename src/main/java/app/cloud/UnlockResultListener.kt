/*
 * Maps a finished callable task to success(true) when it succeeds and failure() otherwise,
 * dropping whatever the server returned.
 */
package app.cloud

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.HttpsCallableResult

class UnlockResultListener(
        private val callback: ((ResultData<Boolean>) -> Unit)) : OnCompleteListener<HttpsCallableResult> {
    override fun onComplete(task: Task<HttpsCallableResult>) {
        if (task.isSuccessful) {
            callback(ResultData.success(true))
        } else {
            callback(ResultData.failure())
        }
    }


}
