// Stand-in for GreedyGame's GGAdview: a banner or native ad view whose loads succeed; it draws nothing of its own.
package com.greedygame.core.adview

import ads.engagement.EngagementActivity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import com.greedygame.core.adview.interfaces.AdLoadCallback
import com.mopub.nativeads.StaticNativeAd

open class GGAdview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var unitId: String = ""
    var loadCallback: AdLoadCallback? = null
    val measurements = Measurements()
    val adViewImpl = GGAdViewImpl(this)
    private var adsMaxHeight = -1

    /** The ad the last load brought; nothing is fetched, so its assets are empty. */
    var nativeAd: StaticNativeAd? = null

    init {
        // A tap on a loaded ad opens its engagement window, as the SDK's does.
        setOnClickListener {
            EngagementActivity.nativeAd = nativeAd ?: return@setOnClickListener
            context.startActivity(Intent(context, EngagementActivity::class.java))
        }
    }

    fun setAdsMaxHeight(maxHeight: Int) {
        adsMaxHeight = maxHeight
    }

    /** The size of the last ad shown, cleared before each load. */
    class Measurements {
        var width: Int? = null
        var height: Int? = null
        var x: Int? = null
        var y: Int? = null
        var density: Float? = null
    }
}
