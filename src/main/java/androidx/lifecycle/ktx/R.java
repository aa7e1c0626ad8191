package androidx.lifecycle.ktx;

import androidx.annotation.IdRes;

public final class R {
  private R() {}

  public static final class id {
    @IdRes public static final int view_tree_lifecycle_owner = 0x7f09041a;

    private id() {}
  }
}
