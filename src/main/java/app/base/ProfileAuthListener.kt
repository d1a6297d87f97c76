package app.base

import app.util.getUserId
import app.util.isUserLoggedIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class ProfileAuthListener(val viewModel: BaseViewModel) : FirebaseAuth.AuthStateListener {
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        when {
            isUserLoggedIn() -> {
                viewModel.userId = getUserId()
            }
        }

        val currentUser: FirebaseUser? = firebaseAuth.currentUser
        // authStatus keeps its previous value unless a current user exists and it is
        // anonymous.
        if (currentUser != null && currentUser.isAnonymous) {
            viewModel.authStatus = firebaseAuth.currentUser?.uid
        }
    }
}
