package app.ads

import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageManager
import c.e.b.f.a.e.d_2
import c.e.b.f.a.e.h_2
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class InAppReviewController(val activity: Activity) : KoinComponent {
    val preferenceStore by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { getKoin().get<PreferenceStore>(PreferenceStore::class, null, null) }
    /**
     * Reset to false by ReviewRequestListener on failure and by ReviewFlowFinishedListener, so a
     * request never stays pending.
     */
    var isRequestingReview = false
    var isReviewBlocked = false

    val reviewManager: d_2

    init {
        // Enable the Play Core dialog activity used to show the review flow
        val receiverName = PlayCoreDialogWrapperActivity::class.java.name
        // Must run before any review flow, since ReviewRequestListener launches
        // PlayCoreDialogWrapperActivity.
        c.e.b.d.d.p.a.i(
            activity.packageManager,
            ComponentName(activity.packageName, receiverName),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        )
        // Prefers the application context so reviewManager does not hold the activity; falls back
        // if it is null.
        val context = activity.applicationContext ?: activity
        reviewManager = d_2(h_2(context))
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
