/*
 * Scroll listener that checks, each time the list comes to rest, whether its last item is visible
 * and passes the result to onScrollIdle. It checks the RecyclerView given at construction, not the
 * one passed to the callback.
 */
package app.ads

import androidx.recyclerview.widget.RecyclerView
import app.util.checkLastItemVisible

class ScrollStopListener(
    private val recyclerView: RecyclerView,
    private val onScrollIdle: (isVisible: Boolean) -> Unit,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // State 0 is the idle state: the list has stopped
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.recyclerView.checkLastItemVisible(onScrollIdle)
        }
    }
}
