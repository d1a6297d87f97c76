/*
 * Reports whether a fetched document holds solution data for one level. The callback gets
 * success(true) when the field named after the level id is non-null. It gets failure when that
 * field is absent or null, or when the fetch failed. The document and the field value are logged
 * through the repository's logDebug.
 */
package app.data.repository

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot

class SolutionCheckListener(
    private val repository: UnlockLevelRepository,
    private val levelId: Int,
    private val callback: (ResultData<Boolean>) -> Unit
) : OnCompleteListener<DocumentSnapshot> {
    override fun onComplete(task: Task<DocumentSnapshot>) {
        if (task.isSuccessful) {
            val document = task.result
            repository.logDebug("UserDatabase", "solutionsData document: $document")
            // The Int id becomes the field name, so level 12 reads field "12".
            val solutionData = document.get(levelId.toString())
            repository.logDebug("UserDatabase", "solutionsData solutionsData: $solutionData")
            if (solutionData != null) {
                callback(ResultData.success(true))
            } else {
                callback(ResultData.failure())
            }
        } else {
            callback(ResultData.failure())
        }
    }
}
