// Stand-in for GreedyGame's GGAdview: a banner or native ad view whose loads succeed; it draws nothing of its own.
package com.greedygame.core.adview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.greedygame.core.adview.interfaces.AdLoadCallback

open class GGAdview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var unitId: String = ""
    var loadCallback: AdLoadCallback? = null
    val measurements = Measurements()
    val adViewImpl = GGAdViewImpl()
    private var adsMaxHeight = -1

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
