// Stand-in for GreedyGame's GGAutoRefreshInterstitialAd: an interstitial that loads its next ad once closed.
package com.greedygame.core.interstitial.general

import android.content.Context

class GGAutoRefreshInterstitialAd(context: Context, unitId: String) : GGInterstitialAd(context, unitId) {
    override fun show() {
        super.show()
        loadAd()
    }
}
