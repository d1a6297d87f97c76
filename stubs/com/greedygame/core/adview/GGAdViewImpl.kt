// Stand-in for GreedyGame's GGAdViewImpl: loads a GGAdview's ad; a load succeeds at once.
package com.greedygame.core.adview

import com.greedygame.core.adview.interfaces.AdLoadCallback

class GGAdViewImpl {
    fun loadAd(callback: AdLoadCallback) {
        callback.onAdLoaded()
    }
}
