// Stand-in for the ad SDK's EngagementAdView: the ad view an engagement window opens from; it draws nothing of its own.
package ads.engagement

import android.content.Context
import android.widget.FrameLayout

open class EngagementAdView<T>(context: Context) : FrameLayout(context) {
    val settings = Settings()

    class Settings {
        val assets = Assets()
    }

    /** The ad's asset URLs, whose cached copies the engagement window shows. */
    class Assets {
        var iconUrl: String? = null
        var mainImageUrl: String? = null
    }
}
