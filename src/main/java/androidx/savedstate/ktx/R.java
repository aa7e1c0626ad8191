package androidx.savedstate.ktx;

import androidx.annotation.IdRes;

public final class R {
  private R() {}

  public static final class id {
    @IdRes public static final int view_tree_saved_state_registry_owner = 0x7f09041b;

    private id() {}
  }
}
