// Stand-in for GreedyGame's AdLoadCallback: the events of an ad view's load.
package com.greedygame.core.adview.interfaces

import com.greedygame.core.adview.modals.AdRequestErrors

interface AdLoadCallback {
    fun onAdLoaded()

    fun onAdLoadFailed(cause: AdRequestErrors)

    fun onUiiOpened()

    fun onUiiClosed()

    fun onReadyForRefresh()
}
