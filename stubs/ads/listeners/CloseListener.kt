// Stand-in for the ad SDK's CloseListener: told when an engagement window is closed.
package ads.listeners

interface CloseListener {
    fun onClose()
}
