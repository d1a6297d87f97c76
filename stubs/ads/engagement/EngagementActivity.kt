// Stand-in for the ad SDK's EngagementActivity: the full-screen host of a native ad's engagement window.
package ads.engagement

import ads.engagement.flat.FlatEngagementWindow
import ads.listeners.CloseListener
import android.app.Activity
import android.os.Bundle
import com.mopub.nativeads.StaticNativeAd

open class EngagementActivity : Activity(), CloseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = nativeAd
        if (ad == null) {
            finish()
            return
        }
        FlatEngagementWindow(this, EngagementAdView<StaticNativeAd>(this), ad).setupWindow()
    }

    override fun onClose() {
        finish()
    }

    companion object {
        /** The ad the next started EngagementActivity shows. */
        var nativeAd: StaticNativeAd? = null
    }
}
