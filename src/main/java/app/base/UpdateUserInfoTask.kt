package app.base

import android.net.Uri
import app.data.repository.UserProfileUpdater
import app.util.getLoggedInUser
import com.lorvivo.mathriddles.puzzles.model.LoggedInUserModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

class UpdateUserInfoTask(private val viewModel: BaseViewModel) {
    object UpdateUserInfoCallback : ((ResultData<Boolean>) -> Unit) {
        override fun invoke(it: ResultData<Boolean>) {

        }
    }

    operator fun invoke() {
        val repository = viewModel.repository
        val callback = UpdateUserInfoCallback
        // A null name asks for the display name to be removed; any name, even empty, is set.
        var name: String? = null
        val model: LoggedInUserModel = getLoggedInUser()

        // Loading is posted before any check, so it is the only result posted when no user is
        // signed in.
        callback.invoke(ResultData.loading())
        model.userName?.let {
            name = it
        }

        val profileUpdate = UserProfileChangeRequest.Builder()
            .setDisplayName(name)
            .setPhotoUri(Uri.parse(model.avatar))
            .build()

        val firebaseUser: FirebaseUser? = Firebase.auth.currentUser

        // With no current user the request is never built and nothing else is sent.
        firebaseUser?.let {
            // Send the profile change request for the current user through the auth API
            val resultTask = it.updateProfile(profileUpdate)
            resultTask?.addOnCompleteListener(TaskExecutors.MAIN_THREAD, UserProfileUpdater(model, callback))
        }
    }
}
