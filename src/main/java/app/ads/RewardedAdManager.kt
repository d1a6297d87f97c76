/*
 * Loads and shows one rewarded ad at a time and reports each stage through the adStatus LiveData.
 * loadAd posts loading and starts a load. The load callback posts loaded or failed and stores or
 * clears the ad. showAd plays the stored ad, and its reward listener posts userRewarded. Dismissal
 * clears the ad, so loadAd must succeed again before the next show.
 */
package app.ads

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.AdStatusResult

class RewardedAdManager(private val context: Context) {
    /**
     * Null until a load succeeds, and null again after a failed load or a dismissal; showAd does
     * nothing while it is null.
     */
    private var rewardedAd: RewardedAd? = null
    val adStatus = MutableLiveData<AdStatusResult<String>>()

    private val dismissCallback = object : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        }

        override fun onAdShowedFullScreenContent() {
        }

        override fun onAdDismissedFullScreenContent() {
            // Dropping the reference after the ad is dismissed stops the same ad from being shown
            // twice.
            rewardedAd = null
        }
    }

    private val rewardListener = OnUserEarnedRewardListener {
        // This fires only when the user earns the reward, not when the ad is merely shown or
        // closed.
        adStatus.setValue(AdStatusResult.userRewarded())
    }

    private val loadCallback = object : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // adError.cause?.message may be null; the failure is still reported.
            adStatus.setValue(AdStatusResult.adFailed(adError.cause?.message))
            rewardedAd = null
        }

        override fun onAdLoaded(ad: RewardedAd) {
            adStatus.setValue(AdStatusResult.adLoaded())
            rewardedAd = ad
            // The callback is attached to each loaded ad, so dismissing that ad clears the stored
            // reference.
            ad.fullScreenContentCallback = dismissCallback
        }
    }

    fun loadAd() {
        // The loading status is posted before the request starts, so observers see loading first
        // and then loaded or failed. setValue requires the main thread.
        adStatus.setValue(AdStatusResult.adLoading())
        RewardedAd.load(context, context.getString(R.string.rewarded_ad_unit_id), AdRequest.Builder().build(), loadCallback)
    }

    /** Shows the loaded ad, if any; adStatus reports the reward once it has been watched. */
    fun showAd(activity: Activity) {
        rewardedAd?.show(activity, rewardListener)
    }
}
