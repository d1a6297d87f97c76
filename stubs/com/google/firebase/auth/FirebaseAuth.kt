// Stand-in for com.google.firebase.auth.FirebaseAuth: in-memory accounts, anonymous and Google sign-in, auth-state listeners.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.functions.GameServer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    var currentUser: FirebaseUser? = null
        private set

    /** The user each Google account belongs to, by Google account id. */
    internal val googleUsers = HashMap<String?, FirebaseUser>()

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()
    private val mainThread = Handler(Looper.getMainLooper())

    init {
        FirebaseApp.onNewApp.add { currentUser = null; googleUsers.clear(); listeners.clear() }
    }

    /** The listener hears the current state at once and every sign-in and sign-out after, on the main thread. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        mainThread.post { listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    /** Each anonymous sign-in makes a new user with a fresh uid. */
    fun signInAnonymously(): Task<AuthResult> = signIn(FirebaseUser(this, newUid()).also(GameServer::onUserCreated))

    /** Signs in the user the Google account belongs to, or a new user linked to it. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        // Any credential signs in here; Firebase verifies the ID token and fails on an invalid
        // one.
        val user = synchronized(this) {
            googleUsers.getOrPut(credential.accountId) {
                FirebaseUser(this, newUid()).also { it.google = credential; GameServer.onUserCreated(it) }
            }
        }
        return signIn(user)
    }

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        notifyListeners()
        // The task is already complete, whereas Firebase completes sign-in tasks asynchronously.
        return Tasks.forResult(AuthResult(user))
    }

    private fun notifyListeners() {
        listeners.forEach { listener -> mainThread.post { listener.onAuthStateChanged(this) } }
    }

    private fun newUid(): String = UUID.randomUUID().toString().replace("-", "").take(28)

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseAuthUserCollisionException(message: String) : FirebaseException(message)
