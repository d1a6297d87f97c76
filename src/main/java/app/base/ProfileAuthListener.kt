package app.base

import app.util.getUserId
import app.util.isUserLoggedIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class ProfileAuthListener(val viewModel: BaseViewModel) : FirebaseAuth.AuthStateListener {
    override fun onAuthStateChanged(it: FirebaseAuth) {
        when {
            isUserLoggedIn() -> {
                viewModel.userId = getUserId()
            }
        }

        val userInfo: FirebaseUser? = it.currentUser
        // authStatus keeps its previous value unless a current user exists and it is
        // anonymous.
        if (userInfo != null && userInfo.isAnonymous) {
            viewModel.authStatus = it.currentUser?.uid
        }
    }
}
