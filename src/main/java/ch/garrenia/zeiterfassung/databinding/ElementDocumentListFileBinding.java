/*
 * Binds a document list file row with description, name and size TextViews under a
 * ConstraintLayout root. Each inflate overload inflates element_document_list_file and hands the
 * root to bind. bind looks the three children up by id in a fixed order and returns the binding
 * only when all exist, otherwise throwing NullPointerException with the resource name of the first
 * missing one.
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

public final class ElementDocumentListFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView documentListElementFileDescription;

  @NonNull
  public final TextView documentListElementFileName;

  @NonNull
  public final TextView documentListElementFileSize;

  private ElementDocumentListFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView documentListElementFileDescription,
      @NonNull TextView documentListElementFileName,
      @NonNull TextView documentListElementFileSize) {
    this.rootView = rootView;
    this.documentListElementFileDescription = documentListElementFileDescription;
    this.documentListElementFileName = documentListElementFileName;
    this.documentListElementFileSize = documentListElementFileSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementDocumentListFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementDocumentListFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root stays the inflated layout's own root even when a
    // parent is supplied for layout parameters.
    View root = inflater.inflate(R.layout.element_document_list_file, parent, false);
    if (attachToParent) {
      // Manual attach; attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementDocumentListFileBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // Order matters for the error: children are checked as description, name, size, so if both
      // name and size are missing the message names document_list_element_file_name.
      id = R.id.document_list_element_file_description;
      TextView documentListElementFileDescription = ViewBindings.findChildViewById(rootView, id);
      if (documentListElementFileDescription == null) {
        break missingId;
      }

      id = R.id.document_list_element_file_name;
      TextView documentListElementFileName = ViewBindings.findChildViewById(rootView, id);
      if (documentListElementFileName == null) {
        break missingId;
      }

      id = R.id.document_list_element_file_size;
      TextView documentListElementFileSize = ViewBindings.findChildViewById(rootView, id);
      if (documentListElementFileSize == null) {
        break missingId;
      }

      // All three views were found; a root that is not a ConstraintLayout makes the cast throw
      // ClassCastException.
      return new ElementDocumentListFileBinding((ConstraintLayout) rootView,
          documentListElementFileDescription, documentListElementFileName,
          documentListElementFileSize);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
