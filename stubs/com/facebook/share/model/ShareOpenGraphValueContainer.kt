// Stand-in for facebook-share's Open Graph value containers (not served by Maven): named values kept in a Bundle.
package com.facebook.share.model

import android.os.Bundle

open class ShareOpenGraphValueContainer(private val bundle: Bundle) {
    fun keySet(): Set<String> = bundle.keySet()

    @Suppress("DEPRECATION")
    operator fun get(key: String): Any? = bundle.get(key)
}

class ShareOpenGraphObject(bundle: Bundle) : ShareOpenGraphValueContainer(bundle)
