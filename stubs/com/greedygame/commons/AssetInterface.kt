// Stand-in for GreedyGame's asset interface: where the SDK's downloaded assets are found.
package com.greedygame.commons

import android.net.Uri

interface AssetInterface {
    fun getCachedUri(url: String): Uri?
}
