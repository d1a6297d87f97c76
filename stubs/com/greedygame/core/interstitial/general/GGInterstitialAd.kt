// Stand-in for GreedyGame's GGInterstitialAd: a load succeeds at once; a shown ad opens and closes at once.
package com.greedygame.core.interstitial.general

import android.content.Context

open class GGInterstitialAd(context: Context, val unitId: String) {
    private var listener: GGInterstitialEventsListener? = null
    var isAdLoaded = false
        private set

    fun setListener(listener: GGInterstitialEventsListener) {
        this.listener = listener
    }

    fun loadAd() {
        isAdLoaded = true
        listener?.onAdLoaded()
    }

    /** The ad is used up before the listener hears of it, so onAdClosed sees it unloaded. */
    open fun show() {
        isAdLoaded = false
        listener?.onAdOpened()
        listener?.onAdClosed()
    }

    fun destroy() {
        isAdLoaded = false
        listener = null
    }
}
