package app.templates.media

import android.net.Uri
import c.f.a.b

class MediaAsset(val type: MediaType, path: String, assetResolver: b) {

    /**
     * Resolved once at construction; path itself is not kept.
     */
    var uri: Uri? = assetResolver.d(path)

    enum class MediaType{
        IMAGE,
        GIF,
        INVALID
    }


}
