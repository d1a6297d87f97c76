/*
 * Two resource ID constants; the view model store one matches androidx.lifecycle.viewmodel.ktx's
 * value.
 */
package androidx.lifecycle.viewmodel.savedstate;

public final class R$id {
  public static final int view_tree_saved_state_registry_owner = 0x7f090298;
  public static final int view_tree_view_model_store_owner = 0x7f090299;

  private R$id() {}
}
