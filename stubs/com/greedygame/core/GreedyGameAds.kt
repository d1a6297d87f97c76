// Stand-in for the GreedyGame SDK's entry point: initialising keeps the app's config.
package com.greedygame.core

class GreedyGameAds private constructor(val appConfig: AppConfig) {

    companion object {
        var INSTANCE: GreedyGameAds? = null
            private set

        fun initWith(appConfig: AppConfig) {
            INSTANCE = GreedyGameAds(appConfig)
        }
    }
}
