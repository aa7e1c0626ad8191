/*
 * Binds a document list category row holding one TextView for the category name under a
 * ConstraintLayout root. Both inflate overloads inflate element_document_list_category and pass
 * the root to bind, which either finds the name view and returns the binding or throws naming its
 * id.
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

public final class ElementDocumentListCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView documentListElementCategoryName;

  private ElementDocumentListCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView documentListElementCategoryName) {
    this.rootView = rootView;
    this.documentListElementCategoryName = documentListElementCategoryName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementDocumentListCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementDocumentListCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the inflated root that bind needs.
    View root = inflater.inflate(R.layout.element_document_list_category, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementDocumentListCategoryBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, it is reported by its id.
    int id;
    missingId: {
      id = R.id.document_list_element_category_name;
      TextView documentListElementCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (documentListElementCategoryName == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new ElementDocumentListCategoryBinding((ConstraintLayout) rootView,
          documentListElementCategoryName);
    }
    // With a single lookup, id here is always R.id.document_list_element_category_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
