/*
 * Sends the analytics event for solutions paid for with gems, carrying the pack, level, gems spent
 * and user as event parameters.
 */
package app.analytics

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object LevelAnalytics {
    val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    /**
     * Every parameter is passed as a string, so gemsUsed arrives as text.
     */
    fun recordEventSolutionsWithGemsUnlocked(packId: String, levelId: String, gemsUsed: String, userId: String) {
        firebaseAnalytics.logEvent(
            "solution_unlocked_with_gems",
            bundleOf("pack_id" to packId, "level_id" to levelId, "gems_used" to gemsUsed, "user_id" to userId)
        )
    }
}
