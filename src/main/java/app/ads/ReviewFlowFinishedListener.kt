package app.ads

import c.e.b.f.a.g.r

class ReviewFlowFinishedListener(
    private val reviewController: InAppReviewController
) : c.e.b.f.a.g.a<Void> {
    override fun a(task: r<Void>) {
        // The flow has finished.
        reviewController.isRequestingReview = false
        val preferenceStore = reviewController.preferenceStore
        // Stored as epoch milliseconds whatever the flow's outcome, since the task result is never
        // checked.
        val currentTimeMillis = System.currentTimeMillis()
        preferenceStore.sharedPreferences.edit()
            .putLong(preferenceStore.KEY_LAST_REVIEW_TIME, currentTimeMillis).apply()
    }
}
