// Stand-in for the ad SDK's DrawableUtils: loads a drawable resource.
package common.ui.utils.drawable

import android.content.Context
import android.graphics.drawable.Drawable

object DrawableUtils {
    /** A mutable copy, so a colour filter set on it leaves other users of the resource alone. */
    fun loadDrawable(context: Context, resId: Int): Drawable = context.getDrawable(resId)!!.mutate()
}
