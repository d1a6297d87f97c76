// Stand-in for AdMob's RewardedAd: a load succeeds at once when online; a shown ad is watched and closes at once.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Shows nothing: the ad opens, its reward is earned, and it closes. */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        onUserEarnedRewardListener.onUserEarnedReward(object : RewardItem {
            override val amount = 1
            override val type = ""
        })
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            // Like the real SDK's, a load fails without a network connection.
            val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            if (network?.isConnected != true) {
                loadCallback.onAdFailedToLoad(LoadAdError("Network error", null))
                return
            }
            // The callback runs before load returns, and the ad unit and request are ignored;
            // AdMob calls it later, once the ad is fetched.
            loadCallback.onAdLoaded(RewardedAd())
        }
    }
}
