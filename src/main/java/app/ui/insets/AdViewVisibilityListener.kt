package app.ui.insets

import android.view.View
import com.greedygame.core.adview.GGAdview
import com.greedygame.core.adview.interfaces.AdLoadCallback
import com.greedygame.core.adview.modals.AdRequestErrors

/**
 * Toggles the ad view: onAdLoadFailed() hides it, onAdLoaded() shows it, the rest do nothing.
 */
class AdViewVisibilityListener(private val adView: GGAdview) : AdLoadCallback {
  override fun onAdLoadFailed(cause: AdRequestErrors) {
    adView.visibility = View.GONE
  }

  override fun onUiiOpened() {
    // No action
  }

  override fun onUiiClosed() {
    // No action
  }

  override fun onReadyForRefresh() {
    // No action
  }

  override fun onAdLoaded() {
    adView.visibility = View.VISIBLE
  }
}
