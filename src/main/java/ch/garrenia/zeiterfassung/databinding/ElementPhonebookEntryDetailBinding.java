/*
 * Holds the inflated element_phonebook_entry_detail layout as typed fields: a ConstraintLayout
 * root and two TextViews, a label and a text. Each inflate overload builds the view tree and
 * passes its root to bind. bind looks up both TextViews by id and either builds the instance or
 * throws a NullPointerException that names the absent view. bind can also be called on its own, on
 * a view that was inflated elsewhere.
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

/**
 * View binding for a labelled detail row of a phonebook entry. The root takes the row's clicks.
 */
public final class ElementPhonebookEntryDetailBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView phonebookEntryDetailElementLabel;

  @NonNull
  public final TextView phonebookEntryDetailElementText;

  private ElementPhonebookEntryDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView phonebookEntryDetailElementLabel,
      @NonNull TextView phonebookEntryDetailElementText) {
    this.rootView = rootView;
    this.phonebookEntryDetailElementLabel = phonebookEntryDetailElementLabel;
    this.phonebookEntryDetailElementText = phonebookEntryDetailElementText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementPhonebookEntryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementPhonebookEntryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so parent only supplies layout
    // parameters and the inflated row, not the parent, reaches bind; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.element_phonebook_entry_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementPhonebookEntryDetailBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id tried last, so after a break it names the absent view; e.g. if the
    // label is found but the text is not, the message names phonebook_entry_detail_element_text.
    missingId: {
      id = R.id.phonebook_entry_detail_element_label;
      TextView phonebookEntryDetailElementLabel = ViewBindings.findChildViewById(rootView, id);
      if (phonebookEntryDetailElementLabel == null) {
        break missingId;
      }

      id = R.id.phonebook_entry_detail_element_text;
      TextView phonebookEntryDetailElementText = ViewBindings.findChildViewById(rootView, id);
      if (phonebookEntryDetailElementText == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ElementPhonebookEntryDetailBinding((ConstraintLayout) rootView,
          phonebookEntryDetailElementLabel, phonebookEntryDetailElementText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
