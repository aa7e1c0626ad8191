/*
 * Gives typed access to the customer list screen's views: a search field with its input layout, a
 * recycler view, and an included empty-state layout wrapped in its own binding. inflate builds the
 * layout tree and passes its root to bind, which looks each child up by id and either constructs
 * the binding or throws, naming the first missing id. The root doubles as the background field, so
 * both refer to the same ConstraintLayout.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.KeyboardEditText;
import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputLayout;

public final class FragmentCustomerListBinding implements ViewBinding {
  /**
   * Same object as customerListBackground; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout customerListBackground;

  /**
   * Binding for an included layout rather than a single view; that layout's views are reached
   * through this object.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding customerListNoDataLayout;

  @NonNull
  public final RecyclerView customerListRecyclerView;

  /**
   * Declared as KeyboardEditText, so the view with this id must be that class or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final KeyboardEditText customerListSearchTextInputEditText;

  @NonNull
  public final TextInputLayout customerListSearchTextInputLayout;

  private FragmentCustomerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout customerListBackground,
      @NonNull LayoutNoDataAvailableBinding customerListNoDataLayout,
      @NonNull RecyclerView customerListRecyclerView,
      @NonNull KeyboardEditText customerListSearchTextInputEditText,
      @NonNull TextInputLayout customerListSearchTextInputLayout) {
    this.rootView = rootView;
    this.customerListBackground = customerListBackground;
    this.customerListNoDataLayout = customerListNoDataLayout;
    this.customerListRecyclerView = customerListRecyclerView;
    this.customerListSearchTextInputEditText = customerListSearchTextInputEditText;
    this.customerListSearchTextInputLayout = customerListSearchTextInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root; attaching happens below so the root is what
    // gets bound.
    View root = inflater.inflate(R.layout.fragment_customer_list, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name below.
    int id;
    missingId: {
      // No lookup is needed because the background is the root itself; the unchecked cast requires
      // the layout root to be a ConstraintLayout.
      ConstraintLayout customerListBackground = (ConstraintLayout) rootView;

      id = R.id.customer_list_no_data_layout;
      // Found as a plain View because it is the root of an included layout, then wrapped in its
      // own binding below.
      View customerListNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerListNoDataLayout == null) {
        break missingId;
      }
      // The included layout's views are resolved by its own bind method, starting from the
      // included root found above.
      LayoutNoDataAvailableBinding binding_customerListNoDataLayout = LayoutNoDataAvailableBinding.bind(customerListNoDataLayout);

      id = R.id.customer_list_recycler_view;
      RecyclerView customerListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (customerListRecyclerView == null) {
        break missingId;
      }

      id = R.id.customer_list_search_text_input_edit_text;
      KeyboardEditText customerListSearchTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (customerListSearchTextInputEditText == null) {
        break missingId;
      }

      id = R.id.customer_list_search_text_input_layout;
      TextInputLayout customerListSearchTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerListSearchTextInputLayout == null) {
        break missingId;
      }

      // The root is passed twice: once as the binding root and once as the background field.
      return new FragmentCustomerListBinding((ConstraintLayout) rootView, customerListBackground,
          binding_customerListNoDataLayout, customerListRecyclerView,
          customerListSearchTextInputEditText, customerListSearchTextInputLayout);
    }
    // id holds the id whose lookup broke out of the block, and its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
