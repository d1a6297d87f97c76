/*
 * On each Firebase auth-state callback, recomputes the manager's isUserSignedIn from
 * isUserLoggedIn.
 */
package app.ads

import app.util.isUserLoggedIn
import com.google.firebase.auth.FirebaseAuth

class AuthStateListener(
    private val manager: AuthStateManager
) : FirebaseAuth.AuthStateListener {
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        manager.isUserSignedIn = isUserLoggedIn()
    }
}
