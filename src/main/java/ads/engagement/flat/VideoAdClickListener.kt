/*
 * Adapts a video ad and its window to ClickInterface; the click and impression callbacks are
 * empty.
 */
package ads.engagement.flat

import android.view.View
import com.mopub.nativeads.ClickInterface
import com.mopub.nativeads.VideoNativeAd

class VideoAdClickListener(ad: VideoNativeAd, window: FlatEngagementWindow) : ClickInterface {
    override fun handleClick(view: View?) {}

    override fun recordImpression(view: View?) {}
}
