/*
 * Holds sign-in state shared by the auth listeners. isUserSignedIn starts from isUserLoggedIn and
 * stays current through an AuthStateListener registered on construction. ResultTaskListener writes
 * authResult and clears isSyncing when a sign-in task completes.
 */
package app.ads

import android.content.Context
import app.util.isUserLoggedIn
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable

class AuthStateManager(val context: Context) {

    companion object {
        val cache = CompositeDisposable()
    }

    var authResult = MutableLiveData<ResultData<Boolean>>()
    var isSyncing = false
    var isUserSignedIn = isUserLoggedIn()

    init {
        val auth: FirebaseAuth = Firebase.auth
        val listener = AuthStateListener(this@AuthStateManager)
        auth.addAuthStateListener(listener)
    }

    fun signOut() {
        // Signing out fires the registered AuthStateListener, which recomputes isUserSignedIn.
        Firebase.auth.signOut()
    }
}
