/*
 * Gives the document explorer list typed access to a RecyclerView, a search TextInputEditText and
 * an included no-data layout wrapped in LayoutNoDataAvailableBinding. inflate turns
 * fragment_document_explorer_list into views and ends in bind. bind takes the background straight
 * from the root, then finds the other three views by id in order. It throws a NullPointerException
 * naming the first one that is absent.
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

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds references into fragment_document_explorer_list. The root ConstraintLayout also serves as
 * documentExplorerListBackground.
 */
public final class FragmentDocumentExplorerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, so changing its background or visibility changes the whole
   * layout's root.
   */
  @NonNull
  public final ConstraintLayout documentExplorerListBackground;

  @NonNull
  public final RecyclerView documentExplorerListRecyclerView;

  @NonNull
  public final TextInputEditText documentExplorerListSearchTextInputEditText;

  @NonNull
  public final LayoutNoDataAvailableBinding documentExplorerNoDataLayout;

  private FragmentDocumentExplorerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout documentExplorerListBackground,
      @NonNull RecyclerView documentExplorerListRecyclerView,
      @NonNull TextInputEditText documentExplorerListSearchTextInputEditText,
      @NonNull LayoutNoDataAvailableBinding documentExplorerNoDataLayout) {
    this.rootView = rootView;
    this.documentExplorerListBackground = documentExplorerListBackground;
    this.documentExplorerListRecyclerView = documentExplorerListRecyclerView;
    this.documentExplorerListSearchTextInputEditText = documentExplorerListSearchTextInputEditText;
    this.documentExplorerNoDataLayout = documentExplorerNoDataLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentExplorerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentExplorerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_document_explorer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentExplorerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is done for the background: the root itself is cast, so this step can never take
      // the missing-view path, though a root of another type throws ClassCastException here before
      // any child is looked up.
      ConstraintLayout documentExplorerListBackground = (ConstraintLayout) rootView;

      id = R.id.document_explorer_list_recycler_view;
      RecyclerView documentExplorerListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (documentExplorerListRecyclerView == null) {
        break missingId;
      }

      id = R.id.document_explorer_list_search_text_input_edit_text;
      TextInputEditText documentExplorerListSearchTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (documentExplorerListSearchTextInputEditText == null) {
        break missingId;
      }

      id = R.id.document_explorer_no_data_layout;
      // Held as a plain View because the include's id sits on the included layout's root, which is
      // then wrapped in its own binding.
      View documentExplorerNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentExplorerNoDataLayout == null) {
        break missingId;
      }
      // The nested bind checks the no-data layout's own children; a view absent there fails inside
      // that call with its own message.
      LayoutNoDataAvailableBinding binding_documentExplorerNoDataLayout = LayoutNoDataAvailableBinding.bind(documentExplorerNoDataLayout);

      // rootView is cast again here; it is the same ConstraintLayout already cast for the
      // background, so both fields refer to one view.
      return new FragmentDocumentExplorerListBinding((ConstraintLayout) rootView,
          documentExplorerListBackground, documentExplorerListRecyclerView,
          documentExplorerListSearchTextInputEditText, binding_documentExplorerNoDataLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
