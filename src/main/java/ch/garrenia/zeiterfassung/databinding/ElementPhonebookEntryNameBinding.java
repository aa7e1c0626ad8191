/*
 * Gives typed access to a phonebook-entry-name layout whose root is a single TextView. The same
 * view is exposed both as the root and as the named field. Both inflate overloads inflate
 * unattached, add to the parent if asked, and pass the root to bind.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.garrenia.zeiterfassung.R;

public final class ElementPhonebookEntryNameBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView phonebookEntryNameElementTextView;

  private ElementPhonebookEntryNameBinding(@NonNull TextView rootView,
      @NonNull TextView phonebookEntryNameElementTextView) {
    this.rootView = rootView;
    this.phonebookEntryNameElementTextView = phonebookEntryNameElementTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementPhonebookEntryNameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementPhonebookEntryNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.element_phonebook_entry_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementPhonebookEntryNameBinding bind(@NonNull View rootView) {
    // Throws with the message "rootView" when the view is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view itself, so no id lookup is done; a root that is not a TextView
    // fails this cast.
    TextView phonebookEntryNameElementTextView = (TextView) rootView;

    // rootView and phonebookEntryNameElementTextView refer to the same object.
    return new ElementPhonebookEntryNameBinding((TextView) rootView,
        phonebookEntryNameElementTextView);
  }
}
