package app.ads

import app.util.isUserLoggedIn
import com.google.firebase.auth.FirebaseAuth

class AuthStateListener(
    private val manager: AuthStateManager
) : FirebaseAuth.a {
    /**
     * Login state is re-read on each callback; the passed instance is not inspected.
     */
    override fun a(firebaseAuth: FirebaseAuth) {
        manager.isUserSignedIn = isUserLoggedIn()
    }
}
