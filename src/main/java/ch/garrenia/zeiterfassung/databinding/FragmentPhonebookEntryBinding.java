/*
 * Inflates the single-entry phonebook layout and holds its one RecyclerView. inflate leads to
 * bind, which finds that child by id and either builds the object through the private constructor
 * or throws a NullPointerException naming the id when the child is absent.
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

/**
 * Holds the views of fragment_phonebook_entry: one list with the entry's picture, name and
 * details.
 */
public final class FragmentPhonebookEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView phonebookEntryRecyclerView;

  private FragmentPhonebookEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView phonebookEntryRecyclerView) {
    this.rootView = rootView;
    this.phonebookEntryRecyclerView = phonebookEntryRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhonebookEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root returns unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhonebookEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the inflated root; attaching is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_phonebook_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhonebookEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one child, a break can only mean this id is missing, which the code below reports.
      id = R.id.phonebook_entry_recycler_view;
      RecyclerView phonebookEntryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (phonebookEntryRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentPhonebookEntryBinding((ConstraintLayout) rootView,
          phonebookEntryRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
