/*
 * Wraps the no-data layout's LinearLayout root. Other bindings call bind with the view they found
 * for an include of this layout, and inflate serves direct use.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for layout_no_data_available, the "no data" view that lists include: a LinearLayout
 * root whose children no code looks up.
 */
public final class LayoutNoDataAvailableBinding implements ViewBinding {
  /**
   * getRoot returns this. Showing or hiding the no-data view means changing this root's
   * visibility.
   */
  @NonNull
  private final LinearLayout rootView;

  private LayoutNoDataAvailableBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoDataAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoDataAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the inflated root itself because attach is false. attachToParent true
    // needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.layout_no_data_available, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoDataAvailableBinding bind(@NonNull View rootView) {
    // A null would pass the cast below unchecked and leave getRoot returning null, so it is
    // rejected here with the parameter's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Bindings that include this layout pass their found view here, so that view must be a
    // LinearLayout or this throws ClassCastException.
    return new LayoutNoDataAvailableBinding((LinearLayout) rootView);
  }
}
