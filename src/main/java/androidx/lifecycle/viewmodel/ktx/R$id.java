/*
 * Resource ID constant for a view tree view model store owner tag.
 */
package androidx.lifecycle.viewmodel.ktx;

public final class R$id {
  public static final int view_tree_view_model_store_owner = 0x7f090299;

  private R$id() {}
}
