package app.ads

import android.content.Intent
import c.e.b.f.a.g.g_2
import c.e.b.f.a.g.n_2
import c.e.b.f.a.g.r
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity

class ReviewRequestListener(
    private val reviewController: InAppReviewController
) : c.e.b.f.a.g.a<c.e.b.f.a.e.a> {
    override fun a(task: r<c.e.b.f.a.e.a>) {
        if (task.e()) {
            // We can get the ReviewInfo object
            val reviewInfo: c.e.b.f.a.e.a = task.d()
            val reviewManager = reviewController.reviewManager
            val activity = reviewController.activity
            // Launch the review flow through the Play Core dialog activity
            val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
            // These extra keys are what PlayCoreDialogWrapperActivity reads to run and report the
            // flow.
            intent.putExtra("confirmation_intent", reviewInfo.a())
            val taskSource = n_2<Void>()
            intent.putExtra("result_receiver", c.e.b.f.a.e.c_2(reviewManager.b, taskSource))
            activity.startActivity(intent)
            val flow: r<Void> = taskSource.a
            // The last review time is recorded only through this listener, once the flow finishes.
            val finishedListener = ReviewFlowFinishedListener(reviewController)
            flow.b.a(g_2(c.e.b.f.a.g.e_2.a, finishedListener))
            flow.c()
        } else {
            // There was some problem.
            reviewController.isRequestingReview = false
            // Both flags are set so a failed request does not leave isRequestingReview stuck at
            // true.
            reviewController.isReviewBlocked = true
        }
    }
}
