// Stand-in for MoPub's VideoNativeAd: a video native ad's assets as plain fields; no video is played.
package com.mopub.nativeads

import android.view.View

open class VideoNativeAd {
    var title: String? = null
    var text: String? = null
    var callToAction: String? = null
    var iconImageUrl: String? = null

    /** Nothing is tracked, so there is nothing to set up on the view. */
    open fun prepare(view: View) {
    }

    /** No video is fetched, so the layout stays empty. */
    open fun render(mediaLayout: MediaLayout) {
    }
}
