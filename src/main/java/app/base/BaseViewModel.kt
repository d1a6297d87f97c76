/*
 * Shared view model state for the user's packs, progress and profile, backed by a UserRepository.
 * Fetch methods run on the IO dispatcher of viewModelScope through launchBackgroundTask and
 * collect repository flows. They cache successful values in plain fields and report each emission
 * twice, once to a callback and once to the matching LiveData. On construction it calls
 * getLoggedInUser and registers two FirebaseAuth listeners, one of which keeps authStatus current;
 * onCleared unregisters both.
 */
package app.base

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.UserRepository
import app.util.getLoggedInUser
import app.util.getUserId
import com.lorvivo.mathriddles.puzzles.model.DataValidationModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

open class BaseViewModel(open val repository: UserRepository) : ViewModel() {
    /**
     * Set by authStatusListener to "not_logged_in" or "not_email_verified", or to null when
     * neither applies.
     */
    var authStatus : String? =null
    val dataValidation = MutableLiveData<DataValidationModel>()
    /**
     * Taken from getUserId() when the view model is created.
     */
    var userId = getUserId()
    var packs: List<PacksModel> = emptyList()
    var userProgress: List<UserProgressData> = emptyList()
    /**
     * Stays INVALID until userDataFlow emits a Success.
     */
    var userData: UserDataModel = UserDataModel.INVALID
    val userDataLiveData = MutableLiveData<ResultData<UserDataModel>>()
    val progressLiveData = MutableLiveData<ResultData<List<UserProgressData>>>()
    var completionLiveData = MutableLiveData<ResultData<Boolean>>()
    var updateLiveData = MutableLiveData<ResultData<Boolean>>()
    var packsLiveData = MutableLiveData<ResultData<List<PacksModel>>>()

    /**
     * Fetches the user's progress for all packs, and returns the Result using the Callback.
     * Same result can be achieved by observing [progressLiveData].
     */
    fun getProgressOfUserForAllPacks(
        result: (ResultData<List<UserProgressData>>) -> Unit
    ) {
        // collect suspends until the flow completes, so this coroutine lasts until then or until
        // the view model is cleared.
        launchBackgroundTask {
            repository.userProgressFlow
                .collect {
                    Log.e("BaseViewModel", "getProgressOfUserForAllPacks: collected: $it")
                    when (it) {
                        is ResultData.Success<List<UserProgressData>> -> {
                            // Only Success replaces the cached list; Failure and Loading leave the
                            // previous value in place.
                            userProgress = it.value
                        }
                        is ResultData.Failure<List<UserProgressData>> -> {
                            Log.d("LevelsViewModel", "getProgressOfUserForAllPacks error thrown ")
                        }
                        else -> {}
                    }
                    // Every emission, including Loading and Failure, reaches both the callback and
                    // progressLiveData; postValue is used because this runs on an IO thread.
                    result(it)
                    progressLiveData.postValue(it)
                }
        }
    }

    fun getUserData(
        result: (ResultData<UserDataModel>) -> Unit
    ) {
        launchBackgroundTask {
            // Each emission is forwarded, and only a Success updates the cached userData.
            repository.userDataFlow.collect {
                if (it is ResultData.Success<UserDataModel>) {
                    userData = it.value
                }
                result(it)
                userDataLiveData.postValue(it)
            }
        }
    }

    /**
     * Launches [operation] on the IO dispatcher within this [BaseViewModel]'s scope.
     */
    fun launchBackgroundTask(operation: suspend () -> Unit) {
        // viewModelScope is cancelled when the view model is cleared, which also cancels these
        // jobs.
        viewModelScope.launch(Dispatchers.IO) {
            operation.invoke()
        }
    }

    private val profileAuthListener = ProfileAuthListener(this)
    private val authStatusListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        authStatus = when {
            // Anonymous users count as not logged in. The email check runs only for a non-null,
            // non-anonymous user, e.g. a signed-in user with isEmailVerified false gives
            // "not_email_verified".
            firebaseAuth.currentUser == null ||
                    firebaseAuth.currentUser?.isAnonymous == true -> "not_logged_in"
            firebaseAuth.currentUser?.isEmailVerified == false -> "not_email_verified"
            else -> null
        }
    }

    init {
        getLoggedInUser()
        // Registered on the app-wide auth instance. FirebaseAuth invokes a newly added listener
        // with the current state, so authStatus is set soon after construction.
        FirebaseAuth.getInstance().addAuthStateListener(profileAuthListener)
        FirebaseAuth.getInstance().addAuthStateListener(authStatusListener)
    }

    /** The app-wide auth instance lets go of a cleared view model's listeners. */
    override fun onCleared() {
        // The same listener instances are kept in fields so that removal matches the registrations
        // in init.
        FirebaseAuth.getInstance().removeAuthStateListener(profileAuthListener)
        FirebaseAuth.getInstance().removeAuthStateListener(authStatusListener)
    }
}
