/*
 * Resource ID constant for a view tree saved state registry owner tag.
 */
package androidx.savedstate.ktx;

public final class R$id {
  public static final int view_tree_saved_state_registry_owner = 0x7f090298;

  private R$id() {}
}
