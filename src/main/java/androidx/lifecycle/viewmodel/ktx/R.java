package androidx.lifecycle.viewmodel.ktx;

import androidx.annotation.IdRes;

public final class R {
  private R() {}

  public static final class id {
    @IdRes public static final int view_tree_view_model_store_owner = 0x7f09041c;

    private id() {}
  }
}
