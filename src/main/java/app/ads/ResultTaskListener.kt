package app.ads

import app.util.isUserLoggedIn
import c.e.b.d.l.c_2
import c.e.b.d.l.h_2
import c.e.d.q.d_2
import com.lorvivo.mathriddles.puzzles.model.ResultData

class ResultTaskListener(
    private val manager: AuthStateManager
) : c_2<d_2> {
    override fun a(task: h_2<d_2>) {
        if (task.o()) {
            manager.authResult.i(ResultData.success(true))
        } else {
            manager.authResult.i(ResultData.failure())
        }
        // Runs for both outcomes, so isSyncing is always reset and sign-in state refreshed, even
        // on failure.
        manager.isUserSignedIn = isUserLoggedIn()
        manager.isSyncing = false
    }
}
