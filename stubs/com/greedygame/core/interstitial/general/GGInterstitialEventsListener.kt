// Stand-in for GreedyGame's GGInterstitialEventsListener: the events of an interstitial ad.
package com.greedygame.core.interstitial.general

import com.greedygame.core.adview.modals.AdRequestErrors

interface GGInterstitialEventsListener {
    fun onAdLoaded()

    fun onAdLoadFailed(cause: AdRequestErrors)

    fun onAdOpened()

    fun onAdClosed()

    fun onAdLeftApplication()
}
