/*
 * Inflates the phonebook entries layout and holds its search field, its RecyclerView, the binding
 * of its included empty-state layout and a second reference to the root. bind takes the root as
 * the background by cast, then looks the other children up by id and throws a NullPointerException
 * naming the first one absent. The private constructor means all fields are set on every instance,
 * and inflate simply feeds bind with a newly inflated root.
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
 * Holds the views of fragment_phonebook_entries. The root is the focusable background that takes
 * the focus from the search field.
 */
public final class FragmentPhonebookEntriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout phonebookEntriesBackground;

  @NonNull
  public final LayoutNoDataAvailableBinding phonebookEntriesNoDataLayout;

  @NonNull
  public final RecyclerView phonebookEntriesRecyclerView;

  @NonNull
  public final TextInputEditText phonebookEntriesSearchTextInputEditText;

  private FragmentPhonebookEntriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout phonebookEntriesBackground,
      @NonNull LayoutNoDataAvailableBinding phonebookEntriesNoDataLayout,
      @NonNull RecyclerView phonebookEntriesRecyclerView,
      @NonNull TextInputEditText phonebookEntriesSearchTextInputEditText) {
    this.rootView = rootView;
    this.phonebookEntriesBackground = phonebookEntriesBackground;
    this.phonebookEntriesNoDataLayout = phonebookEntriesNoDataLayout;
    this.phonebookEntriesRecyclerView = phonebookEntriesRecyclerView;
    this.phonebookEntriesSearchTextInputEditText = phonebookEntriesSearchTextInputEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhonebookEntriesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhonebookEntriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the new root; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_phonebook_entries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhonebookEntriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The background is the root view itself, so it is taken by cast and needs no lookup or null
      // check; a root of another type throws ClassCastException here.
      ConstraintLayout phonebookEntriesBackground = (ConstraintLayout) rootView;

      // The id is assigned before each lookup so that a break leaves the failing id behind; with
      // only the search field absent, its name is the one in the message.
      id = R.id.phonebook_entries_no_data_layout;
      View phonebookEntriesNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (phonebookEntriesNoDataLayout == null) {
        break missingId;
      }
      LayoutNoDataAvailableBinding binding_phonebookEntriesNoDataLayout = LayoutNoDataAvailableBinding.bind(phonebookEntriesNoDataLayout);

      id = R.id.phonebook_entries_recycler_view;
      RecyclerView phonebookEntriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (phonebookEntriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.phonebook_entries_search_text_input_edit_text;
      TextInputEditText phonebookEntriesSearchTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (phonebookEntriesSearchTextInputEditText == null) {
        break missingId;
      }

      return new FragmentPhonebookEntriesBinding((ConstraintLayout) rootView,
          phonebookEntriesBackground, binding_phonebookEntriesNoDataLayout,
          phonebookEntriesRecyclerView, phonebookEntriesSearchTextInputEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
