/*
 * Second step of the in-app review. When the request yields a ReviewInfo, it launches the review
 * flow on the controller's activity and passes completion to ReviewFlowFinishedListener. When the
 * request fails, it clears isRequestingReview and sets isReviewBlocked without touching the stored
 * last review time.
 */
package app.ads

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo

class ReviewRequestListener(
    private val reviewController: InAppReviewController
) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // We can get the ReviewInfo object
            val reviewInfo: ReviewInfo = task.result
            val reviewManager = reviewController.reviewManager
            val activity = reviewController.activity
            // Launch the review flow
            val flow: Task<Void> = reviewManager.launchReviewFlow(activity, reviewInfo)
            val finishedListener = ReviewFlowFinishedListener(reviewController)
            flow.addOnCompleteListener(finishedListener)
        } else {
            // There was some problem.
            reviewController.isRequestingReview = false
            // Once set here, isReviewBlocked is never cleared in this class.
            reviewController.isReviewBlocked = true
        }
    }
}
