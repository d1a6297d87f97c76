package app.ads

import android.content.Context
import app.util.isUserLoggedIn
import c.e.d.q.s0
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.firebase.auth.FirebaseAuth
import g.p.r

class AuthStateManager(private val context: Context) {

    companion object {
        val cache = h.c.c.a()
    }

    var authResult = r<ResultData<Boolean>>()
    var isSyncing = false
    /**
     * Seeded at construction; afterwards AuthStateListener and ResultTaskListener keep it current.
     */
    var isUserSignedIn = isUserLoggedIn()

    init {
        val auth: FirebaseAuth = c.e.b.d.d.p.a.F0(c.e.d.g0.a.a)
        // Property initializers run before init, so the listener only ever sees this instance
        // fully set up.
        val listener = AuthStateListener(this@AuthStateManager)
        auth.d.add(listener)
        auth.m.g.post(s0(auth, listener))
    }
}
