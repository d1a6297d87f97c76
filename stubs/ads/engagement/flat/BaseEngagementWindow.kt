// Stand-in for the ad SDK's BaseEngagementWindow: holds the host activity, the ad and the ad view's settings.
package ads.engagement.flat

import ads.engagement.EngagementActivity
import ads.engagement.EngagementAdView
import ads.listeners.CloseListener
import com.mopub.nativeads.StaticNativeAd
import com.mopub.nativeads.VideoNativeAd
import java.lang.ref.WeakReference

abstract class BaseEngagementWindow private constructor(
    val activity: EngagementActivity,
    adView: EngagementAdView<*>,
    val adType: AdType,
    val videoAd: VideoNativeAd?,
    val staticAd: StaticNativeAd?
) {
    constructor(activity: EngagementActivity, adView: EngagementAdView<*>, ad: VideoNativeAd) :
        this(activity, adView, AdType.VIDEO, ad, null)

    constructor(activity: EngagementActivity, adView: EngagementAdView<*>, ad: StaticNativeAd) :
        this(activity, adView, AdType.STATIC, null, ad)

    /** The host activity closes the window. */
    val listener = WeakReference<CloseListener>(activity)
    val settings = adView.settings

    abstract fun setupWindow()

    abstract fun renderStaticAd()

    abstract fun renderVideoAd()
}

enum class AdType {
    VIDEO,
    STATIC
}
