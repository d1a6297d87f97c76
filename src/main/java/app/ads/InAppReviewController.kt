/*
 * Shared state for an in-app review request: the activity, a Play review manager, the preference
 * store from Koin, and two flags. ReviewRequestListener and ReviewFlowFinishedListener update
 * those flags as the flow moves on.
 */
package app.ads

import android.app.Activity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class InAppReviewController(val activity: Activity) : KoinComponent {
    val preferenceStore by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { getKoin().get<PreferenceStore>(PreferenceStore::class, null, null) }
    var isRequestingReview = false
    var isReviewBlocked = false

    val reviewManager: ReviewManager

    init {
        // Uses the application context when there is one and falls back to the activity itself.
        val context = activity.applicationContext ?: activity
        reviewManager = ReviewManagerFactory.create(context)
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
