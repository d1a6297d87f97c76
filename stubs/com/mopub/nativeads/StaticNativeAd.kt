// Stand-in for MoPub's StaticNativeAd: a native ad's assets as plain fields, set by whoever builds it.
package com.mopub.nativeads

import android.view.View

open class StaticNativeAd {
    var title: String? = null
    var text: String? = null
    var callToAction: String? = null
    var iconImageUrl: String? = null
    var mainImageUrl: String? = null
    var starRating: Double? = null

    /** Nothing is tracked, so there is nothing to set up on the view. */
    open fun prepare(view: View) {
    }
}
