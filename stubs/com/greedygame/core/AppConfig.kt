// Stand-in for GreedyGame's AppConfig: the SDK's settings and its (always empty) asset cache.
package com.greedygame.core

import android.content.Context
import android.net.Uri
import com.greedygame.commons.AssetInterface
import com.greedygame.core.models.ThemeData

class AppConfig private constructor() {
    /** Nothing is fetched, so nothing is ever cached. */
    val assetCache: AssetInterface = object : AssetInterface {
        override fun getCachedUri(url: String): Uri? = null
    }

    /** The options only steer the real SDK's fetching and tracking, which this stand-in does not do. */
    class Builder(context: Context) {
        fun setTheme(theme: ThemeData) = this

        fun withAppId(appId: String) = this

        fun enableInstallTracking(enable: Boolean) = this

        fun enableAdmobAds(enable: Boolean) = this

        fun enableDebug(enable: Boolean) = this

        fun build() = AppConfig()
    }
}
