/*
 * Inflates or wraps the loading overlay and exposes only its FrameLayout root. No child views are
 * looked up, so bind checks just that the root is non-null and a FrameLayout.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for layout_loading_screen, the overlay shown while a screen loads: only its root is
 * used, to show and hide it.
 */
public final class LayoutLoadingScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutLoadingScreenBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the overlay's layout_* attributes take effect only once the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_loading_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingScreenBinding bind(@NonNull View rootView) {
    // Java lets null pass a cast, so without this check a null root would build a binding whose
    // getRoot returns null despite its NonNull mark.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any type other than FrameLayout throws ClassCastException here.
    return new LayoutLoadingScreenBinding((FrameLayout) rootView);
  }
}
