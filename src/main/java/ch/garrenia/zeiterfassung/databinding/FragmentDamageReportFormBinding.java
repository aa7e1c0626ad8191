/*
 * Holds typed references to the damage report form: its ScrollView root, two TextInputEditTexts,
 * an AutoCompleteTextView, an ImageView, a TextView and two Buttons. Both inflate overloads
 * inflate fragment_damage_report_form and delegate to bind. bind resolves the seven views by id
 * and returns an instance only when every one is present. Because the constructor is private, code
 * holding one of these bindings can use each field without a null check.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds the damage report form under a ScrollView root: the title, location and description
 * fields, the photo button, preview and its title, and the send button.
 */
public final class FragmentDamageReportFormBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so its content scrolls as one; getRoot returns it with that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button damageReportFormAddPhotoButton;

  @NonNull
  public final TextInputEditText damageReportFormDescriptionTextInputEditText;

  /**
   * An AutoCompleteTextView rather than a TextInputEditText, so it can offer suggestions from
   * whatever adapter a caller sets on it.
   */
  @NonNull
  public final AutoCompleteTextView damageReportFormLocationAutocompleteEditText;

  @NonNull
  public final ImageView damageReportFormPhotoImageView;

  @NonNull
  public final TextView damageReportFormPhotoTitle;

  @NonNull
  public final Button damageReportFormSendButton;

  @NonNull
  public final TextInputEditText damageReportFormTitleTextInputEditText;

  /**
   * Private: only bind creates instances, and only once every view argument has been found.
   */
  private FragmentDamageReportFormBinding(@NonNull ScrollView rootView,
      @NonNull Button damageReportFormAddPhotoButton,
      @NonNull TextInputEditText damageReportFormDescriptionTextInputEditText,
      @NonNull AutoCompleteTextView damageReportFormLocationAutocompleteEditText,
      @NonNull ImageView damageReportFormPhotoImageView,
      @NonNull TextView damageReportFormPhotoTitle,
      @NonNull Button damageReportFormSendButton,
      @NonNull TextInputEditText damageReportFormTitleTextInputEditText) {
    this.rootView = rootView;
    this.damageReportFormAddPhotoButton = damageReportFormAddPhotoButton;
    this.damageReportFormDescriptionTextInputEditText = damageReportFormDescriptionTextInputEditText;
    this.damageReportFormLocationAutocompleteEditText = damageReportFormLocationAutocompleteEditText;
    this.damageReportFormPhotoImageView = damageReportFormPhotoImageView;
    this.damageReportFormPhotoTitle = damageReportFormPhotoTitle;
    this.damageReportFormSendButton = damageReportFormSendButton;
    this.damageReportFormTitleTextInputEditText = damageReportFormTitleTextInputEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDamageReportFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDamageReportFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater.inflate returns the parent rather than the new view when attachToRoot is
    // true, so inflating detached and then calling addView keeps the form's own root for bind;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_damage_report_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDamageReportFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are looked up in alphabetical order of their ids, not in screen order: add photo
    // button, description, location, photo image, photo title, send button, title. If the title
    // and the send button were both absent, the exception would name
    // damage_report_form_send_button, the first one reached.
    missingId: {
      id = R.id.damage_report_form_add_photo_button;
      Button damageReportFormAddPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (damageReportFormAddPhotoButton == null) {
        break missingId;
      }

      id = R.id.damage_report_form_description_text_input_edit_text;
      TextInputEditText damageReportFormDescriptionTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (damageReportFormDescriptionTextInputEditText == null) {
        break missingId;
      }

      id = R.id.damage_report_form_location_autocomplete_edit_text;
      AutoCompleteTextView damageReportFormLocationAutocompleteEditText = ViewBindings.findChildViewById(rootView, id);
      if (damageReportFormLocationAutocompleteEditText == null) {
        break missingId;
      }

      id = R.id.damage_report_form_photo_image_view;
      ImageView damageReportFormPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (damageReportFormPhotoImageView == null) {
        break missingId;
      }

      id = R.id.damage_report_form_photo_title;
      TextView damageReportFormPhotoTitle = ViewBindings.findChildViewById(rootView, id);
      if (damageReportFormPhotoTitle == null) {
        break missingId;
      }

      id = R.id.damage_report_form_send_button;
      Button damageReportFormSendButton = ViewBindings.findChildViewById(rootView, id);
      if (damageReportFormSendButton == null) {
        break missingId;
      }

      id = R.id.damage_report_form_title_text_input_edit_text;
      TextInputEditText damageReportFormTitleTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (damageReportFormTitleTextInputEditText == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all seven lookups pass; a root of another type throws
      // ClassCastException here rather than the missing-view exception.
      return new FragmentDamageReportFormBinding((ScrollView) rootView,
          damageReportFormAddPhotoButton, damageReportFormDescriptionTextInputEditText,
          damageReportFormLocationAutocompleteEditText, damageReportFormPhotoImageView,
          damageReportFormPhotoTitle, damageReportFormSendButton,
          damageReportFormTitleTextInputEditText);
    }
    // Reached only by a break, so id is the failed lookup's id; the thrown NullPointerException
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
