// Stand-in for AdMob's MobileAds: initialising does nothing, the request configuration is kept.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    private var requestConfiguration = RequestConfiguration.Builder().build()

    /**
     * Does nothing here, unlike AdMob, which starts the SDK.
     */
    fun initialize(context: Context) {
    }

    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {
        this.requestConfiguration = requestConfiguration
    }
}
