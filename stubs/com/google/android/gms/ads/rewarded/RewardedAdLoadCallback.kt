// Stand-in for AdMob's RewardedAdLoadCallback: the outcome of RewardedAd.load.
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.LoadAdError

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {
    }

    open fun onAdFailedToLoad(adError: LoadAdError) {
    }
}
