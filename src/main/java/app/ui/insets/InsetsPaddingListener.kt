/*
 * Sets the view's top padding to the top system window inset, keeps the other three paddings, and
 * returns the insets with the system window part consumed.
 */
package app.ui.insets

object InsetsPaddingListener : android.view.View.OnApplyWindowInsetsListener {
  override fun onApplyWindowInsets(
    view: android.view.View,
    insets: android.view.WindowInsets,
  ): android.view.WindowInsets {
    view.setPadding(
      view.paddingLeft,
      insets.systemWindowInsetTop,
      view.paddingRight,
      view.paddingBottom
    )
    return insets.consumeSystemWindowInsets()
  }
}
