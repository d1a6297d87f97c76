// Stand-in for the ad SDK's ClickListeners: routes a view's clicks to a native ad's ClickInterface.
package ads.engagement.flat

import android.view.View
import com.mopub.nativeads.ClickInterface

object ClickListeners {
    fun setOnClickListener(view: View, clickInterface: ClickInterface) {
        view.setOnClickListener { clickInterface.handleClick(it) }
    }
}
