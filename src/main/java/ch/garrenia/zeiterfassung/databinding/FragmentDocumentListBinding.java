/*
 * Wraps the inflated document-list layout and exposes its expandable list and its nested no-data
 * layout as final fields. inflate builds the layout and passes the root to bind, and bind can also
 * be called on a view inflated elsewhere. bind looks up each required child by ID and either
 * returns a fully populated object or throws, so every field is non-null once an instance exists.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

public final class FragmentDocumentListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExpandableListView documentListExpandableListView;

  @NonNull
  public final LayoutNoDataAvailableBinding documentListNoDataLayout;

  private FragmentDocumentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpandableListView documentListExpandableListView,
      @NonNull LayoutNoDataAvailableBinding documentListNoDataLayout) {
    this.rootView = rootView;
    this.documentListExpandableListView = documentListExpandableListView;
    this.documentListNoDataLayout = documentListNoDataLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from the parent's
    // layout parameters without adding it yet, so attachToParent alone decides attachment; a true
    // flag with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before bind, so if bind throws, the root has already been added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.document_list_expandable_list_view;
      ExpandableListView documentListExpandableListView = ViewBindings.findChildViewById(rootView, id);
      if (documentListExpandableListView == null) {
        break missingId;
      }

      id = R.id.document_list_no_data_layout;
      View documentListNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentListNoDataLayout == null) {
        break missingId;
      }
      // The found view is wrapped in its own binding, so the nested layout's children are reached
      // through documentListNoDataLayout instead of being looked up here.
      LayoutNoDataAvailableBinding binding_documentListNoDataLayout = LayoutNoDataAvailableBinding.bind(documentListNoDataLayout);

      // The root is cast only after both lookups succeed, so a missing child is reported first; a
      // root that is not a ConstraintLayout then fails with ClassCastException.
      return new FragmentDocumentListBinding((ConstraintLayout) rootView,
          documentListExpandableListView, binding_documentListNoDataLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
