/*
 * Wraps a media path and resolves its cached URI once, through the given resolver, at
 * construction.
 */
package app.templates.media

import android.net.Uri
import com.greedygame.commons.AssetInterface

class MediaAsset(val type: MediaType, path: String, assetResolver: AssetInterface) {

    var uri: Uri? = assetResolver.getCachedUri(path)

    enum class MediaType{
        IMAGE,
        GIF,
        INVALID
    }


}
