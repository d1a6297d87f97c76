package app.ads

import android.content.Context
import c.e.b.d.a.g0.b
import c.e.b.d.a.g0.c_2
import c.e.b.d.a.m_2
import c.e.b.d.a.o
import c.e.b.d.a.s
import com.lorvivo.mathriddles.puzzles.model.AdStatusResult
import g.p.r

class RewardedAdManager(private val context: Context) {
    private var rewardedAd: b? = null
    val adStatus = r<AdStatusResult<String>>()

    private val dismissCallback = object : m_2() {
        override fun b(adError: c.e.b.d.a.a?) {
        }

        override fun a() {
        }

        // rewardedAd is cleared here and on load failure, so it only ever holds the latest
        // successfully loaded ad.
        override fun c() {
            rewardedAd = null
        }
    }

    private val rewardListener = s {
        adStatus.i(AdStatusResult.userRewarded())
    }

    private val loadCallback = object : c_2() {
        override fun a(adError: o) {
            // adError.d?.b may be null; the failure is still reported.
            adStatus.i(AdStatusResult.adFailed(adError.d?.b))
            rewardedAd = null
        }

        override fun b(ad: b) {
            adStatus.i(AdStatusResult.adLoaded())
            rewardedAd = ad
            // dismissCallback is attached to every loaded ad, so its reset applies to whichever ad
            // is current.
            ad.a(dismissCallback)
        }
    }


}
