package app.base

import app.util.AppUtils
import c.e.d.q.q
import com.google.firebase.auth.FirebaseAuth

class ProfileAuthListener(val viewModel: BaseViewModel) : FirebaseAuth.a {
    override fun a(it: FirebaseAuth) {
        when {
            AppUtils.isUserLoggedIn() -> {
                viewModel.userId = AppUtils.getUserId()
            }
        }

        val userInfo: q? = it.f
        // authStatus keeps its previous value unless a current user exists and its K() check
        // returns true.
        if (userInfo != null && userInfo.K()) {
            viewModel.authStatus = it.f?.J()
        }
    }
}
