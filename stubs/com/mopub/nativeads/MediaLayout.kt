// Stand-in for MoPub's MediaLayout: the view a video native ad renders into; it draws nothing of its own.
package com.mopub.nativeads

import android.content.Context
import android.widget.RelativeLayout

class MediaLayout(context: Context) : RelativeLayout(context)
