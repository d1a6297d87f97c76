// Stand-in for facebook-share's com.facebook.share.model.SharePhoto (not served by Maven): a photo by its address.
package com.facebook.share.model

import android.net.Uri

class SharePhoto(val imageUrl: Uri?)
