// Stand-in for AdMob's FullScreenContentCallback: events of an ad shown full screen.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {
    }

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {
    }

    open fun onAdDismissedFullScreenContent() {
    }
}
