/*
 * Adapts a static native ad to MoPub's ClickInterface, with empty click and impression callbacks.
 */
package ads.engagement.flat

import android.view.View
import com.mopub.nativeads.ClickInterface
import com.mopub.nativeads.StaticNativeAd

class StaticAdClickListener(ad: StaticNativeAd) : ClickInterface {
    override fun handleClick(view: View?) {}

    override fun recordImpression(view: View?) {}
}
