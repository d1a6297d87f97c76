// Stand-in for GreedyGame's AdRequestErrors: why an ad failed to load.
package com.greedygame.core.adview.modals

enum class AdRequestErrors {
    EMPTY_UNIT_ID
}
