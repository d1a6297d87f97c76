/*
 * Runs when the Play review flow ends, whatever its outcome. It clears isRequestingReview and
 * stores the current time in epoch milliseconds under KEY_LAST_REVIEW_TIME.
 */
package app.ads

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ReviewFlowFinishedListener(
    private val reviewController: InAppReviewController
) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        // The flow has finished.
        reviewController.isRequestingReview = false
        val preferenceStore = reviewController.preferenceStore
        val currentTimeMillis = System.currentTimeMillis()
        // apply() writes to disk asynchronously, so the in-memory value is updated at once.
        preferenceStore.sharedPreferences.edit()
            .putLong(preferenceStore.KEY_LAST_REVIEW_TIME, currentTimeMillis).apply()
    }
}
