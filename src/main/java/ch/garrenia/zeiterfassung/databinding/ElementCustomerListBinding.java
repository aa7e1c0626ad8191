/*
 * Binds a customer list row: an arrow ImageView and a customer name TextView inside a
 * ConstraintLayout root. The two inflate overloads inflate element_customer_list, optionally add
 * it to a parent, and delegate to bind, which fetches both children by id in order and throws on
 * the first that is absent.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

public final class ElementCustomerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView customerListElementArrow;

  @NonNull
  public final TextView customerListElementCustomerName;

  private ElementCustomerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView customerListElementArrow,
      @NonNull TextView customerListElementCustomerName) {
    this.rootView = rootView;
    this.customerListElementArrow = customerListElementArrow;
    this.customerListElementCustomerName = customerListElementCustomerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent, when given, is used only for the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.element_customer_list, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps root pointing at the inflated view rather than the parent;
      // parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementCustomerListBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.customer_list_element_arrow;
      // The arrow is checked before the name, so if both are missing the error names
      // customer_list_element_arrow.
      ImageView customerListElementArrow = ViewBindings.findChildViewById(rootView, id);
      if (customerListElementArrow == null) {
        break missingId;
      }

      id = R.id.customer_list_element_customer_name;
      TextView customerListElementCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (customerListElementCustomerName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ElementCustomerListBinding((ConstraintLayout) rootView, customerListElementArrow,
          customerListElementCustomerName);
    }
    // getResourceName turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
