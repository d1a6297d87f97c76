// Stand-in for facebook-share's com.facebook.share.internal.OpenGraphJSONUtility (not served by Maven): the photo processor type.
package com.facebook.share.internal

object OpenGraphJSONUtility {
    /** Turns shared photos into JSON; AppUtils.toJsonValue only tells whether one is given. */
    interface PhotoJSONProcessor
}
