/*
 * Logs a user_signed_in event whose values are all strings.
 */
package app.analytics

import android.os.Bundle
import app.util.getUserId
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object SignInAnalytics {
    val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    /**
     * The default userId comes from getUserId() at each call, and a null id is sent as an empty
     * string; flags go as "true" or "false".
     */
    fun logSignIn(userId: String? = getUserId(), isAnonymous: Boolean, fromAuth: Boolean = false) {
        val bundle = Bundle()
        bundle.putString("user_id", userId.orEmpty())
        bundle.putString("is_anonymous", isAnonymous.toString())
        bundle.putString("from_auth", fromAuth.toString())
        firebaseAnalytics.logEvent("user_signed_in", bundle)
    }
}
