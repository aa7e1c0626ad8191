/*
 * Wraps an inflated element_app_info row and exposes its label and value TextViews under a
 * ConstraintLayout root. Inflation always goes through bind, which checks the label first and then
 * the value, and either returns the binding or throws NullPointerException with the resource name
 * of the first child it could not find.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

public final class ElementAppInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appInfoElementLabel;

  @NonNull
  public final TextView appInfoElementValue;

  private ElementAppInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appInfoElementLabel, @NonNull TextView appInfoElementValue) {
    this.rootView = rootView;
    this.appInfoElementLabel = appInfoElementLabel;
    this.appInfoElementValue = appInfoElementValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is the layout's own root view
    // whatever parent is.
    View root = inflater.inflate(R.layout.element_app_info, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here; a null parent with attachToParent true fails with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementAppInfoBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.app_info_element_label;
      TextView appInfoElementLabel = ViewBindings.findChildViewById(rootView, id);
      if (appInfoElementLabel == null) {
        break missingId;
      }

      id = R.id.app_info_element_value;
      TextView appInfoElementValue = ViewBindings.findChildViewById(rootView, id);
      if (appInfoElementValue == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a non-ConstraintLayout root makes the cast throw
      // ClassCastException.
      return new ElementAppInfoBinding((ConstraintLayout) rootView, appInfoElementLabel,
          appInfoElementValue);
    }
    // Example: if the label is missing, id is still R.id.app_info_element_label and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
