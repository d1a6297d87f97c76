/*
 * Logs app usage time per user to Firebase Analytics.
 */
package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object UsageAnalytics {

    private val analytics: FirebaseAnalytics = Firebase.analytics

    fun logUsageTime(userId: String, usageTime: Double) {
        val bundle = Bundle()
        bundle.putString("user_id", userId)
        // The time is sent as text, so 12.5 becomes "12.5".
        bundle.putString("usage_time", usageTime.toString())
        analytics.logEvent("app_usage", bundle)
    }
}
