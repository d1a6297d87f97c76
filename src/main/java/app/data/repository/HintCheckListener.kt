/*
 * Reports whether a fetched document holds hint data for one level. The callback gets
 * success(true) when the field named after the level id is non-null. It gets failure when that
 * field is absent or null, or when the fetch itself failed. The document and the field value are
 * logged through the repository's logDebug.
 */
package app.data.repository

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot

class HintCheckListener(
    private val repository: UnlockLevelRepository,
    private val levelId: Int,
    private val callback: (ResultData<Boolean>) -> Unit
) : OnCompleteListener<DocumentSnapshot> {
    override fun onComplete(task: Task<DocumentSnapshot>) {
        if (task.isSuccessful) {
            val document = task.result
            repository.logDebug("UserDatabase", "hintsData document: $document")
            // The Int id becomes the field name, so level 7 reads field "7".
            val hintsData = document.get(levelId.toString())
            repository.logDebug("UserDatabase", "hintsData hintsData: $hintsData")
            if (hintsData != null) {
                callback(ResultData.success(true))
            } else {
                callback(ResultData.failure())
            }
        } else {
            callback(ResultData.failure())
        }
    }
}
