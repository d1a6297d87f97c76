package app.ui.insets

import android.view.View
import com.greedygame.core.adview.GGAdview

/**
 * Toggles the ad view: a() hides it, q() shows it, the rest do nothing.
 */
class AdViewVisibilityListener(private val adView: GGAdview) : c.f.b.b.i.a {
  override fun a(cause: c.f.b.b.j.a) {
    adView.visibility = View.GONE
  }

  override fun b() {
    // No action
  }

  override fun c() {
    // No action
  }

  override fun d() {
    // No action
  }

  override fun q() {
    adView.visibility = View.VISIBLE
  }
}
