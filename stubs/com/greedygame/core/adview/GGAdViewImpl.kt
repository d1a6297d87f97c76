// Stand-in for GreedyGame's GGAdViewImpl: loads a GGAdview's ad; a load succeeds at once.
package com.greedygame.core.adview

import com.greedygame.core.adview.interfaces.AdLoadCallback
import com.mopub.nativeads.StaticNativeAd

class GGAdViewImpl(private val adView: GGAdview) {
    fun loadAd(callback: AdLoadCallback) {
        adView.nativeAd = StaticNativeAd()
        callback.onAdLoaded()
    }
}
