/*
 * Resource ID constant for a view tree lifecycle owner tag.
 */
package androidx.lifecycle.ktx;

public final class R$id {
  public static final int view_tree_lifecycle_owner = 0x7f090297;

  private R$id() {}
}
