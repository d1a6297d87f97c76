/*
 * Holds a single Firebase Analytics instance for the game's analytics calls.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object GameAnalytics {
    val analytics: FirebaseAnalytics = Firebase.analytics
}
