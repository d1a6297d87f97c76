// Stand-in for MoPub's ClickInterface: handles a native ad view's clicks and impressions.
package com.mopub.nativeads

import android.view.View

interface ClickInterface {
    fun handleClick(view: View?)

    fun recordImpression(view: View?)
}
