package app.base

import android.net.Uri
import app.data.repository.UserProfileUpdater
import app.util.AppUtils
import c.e.b.d.g.i.bi
import c.e.b.d.g.i.hj
import c.e.b.d.g.i.ug
import c.e.b.d.l.j_2
import c.e.d.q.d0
import c.e.d.q.q
import c.e.d.q.x0
import com.lorvivo.mathriddles.puzzles.model.LoggedInUserModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.firebase.auth.FirebaseAuth

class UpdateUserInfoTask(private val viewModel: BaseViewModel) {
    object UpdateUserInfoCallback : ((ResultData<Boolean>) -> Unit) {
        override fun invoke(it: ResultData<Boolean>) {

        }
    }

    operator fun invoke() {
        val repository = viewModel.gameDatabase
        val callback = UpdateUserInfoCallback
        var name: String? = null
        // deleted stays true only when the stored user has no name; any name, even empty, clears
        // it.
        var deleted = true
        val model: LoggedInUserModel = AppUtils.getLoggedInUser()

        // Loading is posted before any check, so it is the only result posted when no user is
        // signed in.
        callback.invoke(ResultData.loading())
        model.userName?.let {
            deleted = false
            name = it
        }

        val profileUpdate = d0(name, Uri.parse(model.avatar).toString(), deleted, false)

        val firebaseUser: q? = c.e.b.d.d.p.a.F0(c.e.d.g0.a.a).f

        // With no current user the request is never built and nothing else is sent.
        firebaseUser?.let {
            var firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance(it.O())
            var authApi: ug = firebaseAuth.e

            var auth = firebaseAuth.a_4

            var listener = x0(firebaseAuth)

            // Build the profile change request for the current user and send it through the auth API
            var request: hj = bi(profileUpdate)
            request.d(auth)
            request.e(it)
            request.f(listener)
            request.g(listener)
            val resultTask = authApi.b(request)
            resultTask?.c(j_2.a, UserProfileUpdater(model, callback))
        }
    }
}
