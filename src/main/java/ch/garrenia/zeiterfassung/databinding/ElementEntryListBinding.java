/*
 * Holds typed references to one entry-list row: its root ConstraintLayout and the customer-name,
 * date and time text views. Both inflate overloads inflate the row layout unattached, add it to
 * the parent if asked, and hand the root to bind. bind finds each child by id and throws if any
 * one is missing.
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

public final class ElementEntryListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView entryListCustomerNameTextView;

  @NonNull
  public final TextView entryListDateTextView;

  @NonNull
  public final TextView entryListTimeTextView;

  private ElementEntryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView entryListCustomerNameTextView, @NonNull TextView entryListDateTextView,
      @NonNull TextView entryListTimeTextView) {
    this.rootView = rootView;
    this.entryListCustomerNameTextView = entryListCustomerNameTextView;
    this.entryListDateTextView = entryListDateTextView;
    this.entryListTimeTextView = entryListTimeTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementEntryListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned row is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementEntryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view explicitly below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.element_entry_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementEntryListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id being searched, so
    // the exception names the first missing view in the order customer name, date, time.
    missingId: {
      id = R.id.entry_list_customer_name_text_view;
      TextView entryListCustomerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (entryListCustomerNameTextView == null) {
        break missingId;
      }

      id = R.id.entry_list_date_text_view;
      TextView entryListDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (entryListDateTextView == null) {
        break missingId;
      }

      id = R.id.entry_list_time_text_view;
      TextView entryListTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (entryListTimeTextView == null) {
        break missingId;
      }

      // Casts the root, so a root that is not a ConstraintLayout raises ClassCastException.
      return new ElementEntryListBinding((ConstraintLayout) rootView,
          entryListCustomerNameTextView, entryListDateTextView, entryListTimeTextView);
    }
    // getResourceName yields the full resource name of the missing id, which goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
