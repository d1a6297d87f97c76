/*
 * Pushes each snapshot of the user document into repository.userDataFlow, always wrapped as a
 * success.
 */
package app.data.repository

import android.util.Log
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException

class UserDataListener(private val repository: UserRepository) :
    EventListener<DocumentSnapshot> {
    override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        // Errored events are dropped, so the flow keeps its last value.
        if (error == null) {
            // A null snapshot, or one that toObject cannot map, becomes UserDataModel.INVALID, so
            // observers get success with that marker rather than failure.
            val userDataModel = value?.toObject(UserDataModel::class.java) ?: UserDataModel.INVALID
            repository.logDebug("BaseDatabase", "getUserData userDataModel: $userDataModel")
            Log.e("BaseDatabase", "getUserData: userDataModel: $userDataModel")

            // Emit the fetched data to userDataFlow
            repository.userDataFlow.value = ResultData.success(userDataModel)
        }
    }
}
