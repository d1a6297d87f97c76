package app.ads

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.lorvivo.mathriddles.puzzles.model.AdStatusResult
import g.p.r

class RewardedAdManager(private val context: Context) {
    private var rewardedAd: RewardedAd? = null
    val adStatus = r<AdStatusResult<String>>()

    private val dismissCallback = object : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        }

        override fun onAdShowedFullScreenContent() {
        }

        // rewardedAd is cleared here and on load failure, so it only ever holds the latest
        // successfully loaded ad.
        override fun onAdDismissedFullScreenContent() {
            rewardedAd = null
        }
    }

    private val rewardListener = OnUserEarnedRewardListener {
        adStatus.i(AdStatusResult.userRewarded())
    }

    private val loadCallback = object : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // adError.cause?.message may be null; the failure is still reported.
            adStatus.i(AdStatusResult.adFailed(adError.cause?.message))
            rewardedAd = null
        }

        override fun onAdLoaded(ad: RewardedAd) {
            adStatus.i(AdStatusResult.adLoaded())
            rewardedAd = ad
            // dismissCallback is attached to every loaded ad, so its reset applies to whichever ad
            // is current.
            ad.fullScreenContentCallback = dismissCallback
        }
    }


}
