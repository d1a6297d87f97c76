/*
 * Requests the Firebase messaging token off the main thread and hands it to TokenSaveListener,
 * whose outcome is posted to completionLiveData.
 */
package app.base

import app.data.repository.TokenSaveListener
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.firebase.messaging.FirebaseMessaging

fun BaseViewModel.addUserTokenToDb() {
    launchBackgroundTask {
        // userId is read once here, so the listener keeps this value even if the view model's
        // userId changes later.
        val currentUserId: String = userId
        val completionListener: (ResultData<Boolean>) -> Unit = { result ->
            completionLiveData.postValue(result)
        }
        val firebaseMessagingInstance = FirebaseMessaging.getInstance()
        firebaseMessagingInstance
            .token
            .addOnCompleteListener(TokenSaveListener(currentUserId, completionListener))
    }
}
