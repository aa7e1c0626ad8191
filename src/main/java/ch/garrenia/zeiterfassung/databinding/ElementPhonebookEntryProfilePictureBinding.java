/*
 * Gives typed access to a profile-picture layout whose root is a single CircleImageView from the
 * de.hdodenhof circleimageview library. That one view is exposed both as the root and as the named
 * field. Both inflate overloads inflate unattached, add to the parent if asked, and pass the root
 * to bind.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.garrenia.zeiterfassung.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ElementPhonebookEntryProfilePictureBinding implements ViewBinding {
  @NonNull
  private final CircleImageView rootView;

  @NonNull
  public final CircleImageView phonebookEntryProfilePictureElementImageView;

  private ElementPhonebookEntryProfilePictureBinding(@NonNull CircleImageView rootView,
      @NonNull CircleImageView phonebookEntryProfilePictureElementImageView) {
    this.rootView = rootView;
    this.phonebookEntryProfilePictureElementImageView = phonebookEntryProfilePictureElementImageView;
  }

  @Override
  @NonNull
  public CircleImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementPhonebookEntryProfilePictureBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementPhonebookEntryProfilePictureBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.element_phonebook_entry_profile_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementPhonebookEntryProfilePictureBinding bind(@NonNull View rootView) {
    // Throws with the message "rootView" when the view is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the image view itself, so no id lookup is done; a root of any other type fails
    // this cast with ClassCastException.
    CircleImageView phonebookEntryProfilePictureElementImageView = (CircleImageView) rootView;

    // rootView and phonebookEntryProfilePictureElementImageView refer to the same object.
    return new ElementPhonebookEntryProfilePictureBinding((CircleImageView) rootView,
        phonebookEntryProfilePictureElementImageView);
  }
}
