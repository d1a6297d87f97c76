/*
 * Collects one page of user query results into a list owned by the caller and reports the list
 * through the callback.
 */
package app.data.repository

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot

class UserDataListFetchListener(
    private val userDataList: MutableList<UserDataModel?>,
    private val callback: (ResultData<List<UserDataModel?>>) -> Unit
) : OnCompleteListener<QuerySnapshot> {
    override fun onComplete(task: Task<QuerySnapshot>) {
        if (task.isSuccessful) {
            // Documents are added to the list passed in, so it grows across pages, and a document
            // that maps to null is stored as null.
            task.result?.documents?.forEach { data ->
                userDataList.add(data?.toObject(UserDataModel::class.java))
            }

            // The check covers the whole list, so an empty page still succeeds when earlier pages
            // filled it. Failure comes only when nothing has been gathered at all.
            if (userDataList.isNotEmpty()) {
                callback(ResultData.success(userDataList))
            } else {
                callback(ResultData.failure())
            }
        } else {
            callback(ResultData.failure())
        }
    }
}
