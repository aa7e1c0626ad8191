/*
 * Gives typed access to the views of the leads form layout: a ScrollView root holding a set of
 * Material text fields, a check box with its description, section titles, a photo image view and
 * two buttons. Either inflate overload turns the layout resource into a view and hands it to bind.
 * bind looks up each required child by id in a fixed order and either builds the binding or throws
 * an exception naming the first id it could not find. Instances come only from bind, so once one
 * exists every field is final and non-null.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentLeadsFormBinding implements ViewBinding {
  /**
   * The layout's top view, typed as ScrollView because bind casts its argument to that type;
   * getRoot returns it unchanged.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button leadsFormAddPhotoButton;

  /**
   * Each text field comes as a pair: the TextInputEditText holds the typed text, and the
   * TextInputLayout around it is a separate view with its own id, where Material shows the hint
   * and any error. bind requires both halves of every pair.
   */
  @NonNull
  public final TextInputEditText leadsFormAddressStreetTextInputEditText;

  @NonNull
  public final TextInputLayout leadsFormAddressStreetTextInputLayout;

  @NonNull
  public final TextInputEditText leadsFormAddressTownTextInputEditText;

  @NonNull
  public final TextInputLayout leadsFormAddressTownTextInputLayout;

  @NonNull
  public final TextInputEditText leadsFormCompanyTextInputEditText;

  @NonNull
  public final TextInputLayout leadsFormCompanyTextInputLayout;

  @NonNull
  public final TextView leadsFormContactDetailsTitle;

  /**
   * The check box and its description text are separate views that bind finds by their own ids, so
   * neither is reached through the other.
   */
  @NonNull
  public final CheckBox leadsFormContactHelpCheckBox;

  @NonNull
  public final TextView leadsFormContactHelpDescription;

  @NonNull
  public final TextInputEditText leadsFormFirstNameTextInputEditText;

  @NonNull
  public final TextInputLayout leadsFormFirstNameTextInputLayout;

  @NonNull
  public final TextInputEditText leadsFormGreetingTextInputEditText;

  @NonNull
  public final TextInputLayout leadsFormGreetingTextInputLayout;

  @NonNull
  public final TextInputEditText leadsFormLastNameTextInputEditText;

  @NonNull
  public final TextInputLayout leadsFormLastNameTextInputLayout;

  @NonNull
  public final TextInputEditText leadsFormMessageTextInputEditText;

  @NonNull
  public final TextInputLayout leadsFormMessageTextInputLayout;

  /**
   * The image view and the add-photo button are unrelated fields in this class; any link between
   * pressing the button and what the image shows is made by the code using this binding.
   */
  @NonNull
  public final ImageView leadsFormPhotoImageView;

  @NonNull
  public final TextView leadsFormPhotoTitle;

  @NonNull
  public final Button leadsFormSendButton;

  @NonNull
  public final TextInputEditText leadsFormTitleTextInputEditText;

  @NonNull
  public final TextInputLayout leadsFormTitleTextInputLayout;

  /**
   * Private so that bind is the only way to get an instance, which means each argument has already
   * passed its null check and the root has passed the ScrollView cast.
   */
  private FragmentLeadsFormBinding(@NonNull ScrollView rootView,
      @NonNull Button leadsFormAddPhotoButton,
      @NonNull TextInputEditText leadsFormAddressStreetTextInputEditText,
      @NonNull TextInputLayout leadsFormAddressStreetTextInputLayout,
      @NonNull TextInputEditText leadsFormAddressTownTextInputEditText,
      @NonNull TextInputLayout leadsFormAddressTownTextInputLayout,
      @NonNull TextInputEditText leadsFormCompanyTextInputEditText,
      @NonNull TextInputLayout leadsFormCompanyTextInputLayout,
      @NonNull TextView leadsFormContactDetailsTitle,
      @NonNull CheckBox leadsFormContactHelpCheckBox,
      @NonNull TextView leadsFormContactHelpDescription,
      @NonNull TextInputEditText leadsFormFirstNameTextInputEditText,
      @NonNull TextInputLayout leadsFormFirstNameTextInputLayout,
      @NonNull TextInputEditText leadsFormGreetingTextInputEditText,
      @NonNull TextInputLayout leadsFormGreetingTextInputLayout,
      @NonNull TextInputEditText leadsFormLastNameTextInputEditText,
      @NonNull TextInputLayout leadsFormLastNameTextInputLayout,
      @NonNull TextInputEditText leadsFormMessageTextInputEditText,
      @NonNull TextInputLayout leadsFormMessageTextInputLayout,
      @NonNull ImageView leadsFormPhotoImageView, @NonNull TextView leadsFormPhotoTitle,
      @NonNull Button leadsFormSendButton,
      @NonNull TextInputEditText leadsFormTitleTextInputEditText,
      @NonNull TextInputLayout leadsFormTitleTextInputLayout) {
    // Every field is final and set exactly once here, so a binding keeps pointing at the views of
    // the one layout it was built from; inflating again needs a new binding.
    this.rootView = rootView;
    this.leadsFormAddPhotoButton = leadsFormAddPhotoButton;
    this.leadsFormAddressStreetTextInputEditText = leadsFormAddressStreetTextInputEditText;
    this.leadsFormAddressStreetTextInputLayout = leadsFormAddressStreetTextInputLayout;
    this.leadsFormAddressTownTextInputEditText = leadsFormAddressTownTextInputEditText;
    this.leadsFormAddressTownTextInputLayout = leadsFormAddressTownTextInputLayout;
    this.leadsFormCompanyTextInputEditText = leadsFormCompanyTextInputEditText;
    this.leadsFormCompanyTextInputLayout = leadsFormCompanyTextInputLayout;
    this.leadsFormContactDetailsTitle = leadsFormContactDetailsTitle;
    this.leadsFormContactHelpCheckBox = leadsFormContactHelpCheckBox;
    this.leadsFormContactHelpDescription = leadsFormContactHelpDescription;
    this.leadsFormFirstNameTextInputEditText = leadsFormFirstNameTextInputEditText;
    this.leadsFormFirstNameTextInputLayout = leadsFormFirstNameTextInputLayout;
    this.leadsFormGreetingTextInputEditText = leadsFormGreetingTextInputEditText;
    this.leadsFormGreetingTextInputLayout = leadsFormGreetingTextInputLayout;
    this.leadsFormLastNameTextInputEditText = leadsFormLastNameTextInputEditText;
    this.leadsFormLastNameTextInputLayout = leadsFormLastNameTextInputLayout;
    this.leadsFormMessageTextInputEditText = leadsFormMessageTextInputEditText;
    this.leadsFormMessageTextInputLayout = leadsFormMessageTextInputLayout;
    this.leadsFormPhotoImageView = leadsFormPhotoImageView;
    this.leadsFormPhotoTitle = leadsFormPhotoTitle;
    this.leadsFormSendButton = leadsFormSendButton;
    this.leadsFormTitleTextInputEditText = leadsFormTitleTextInputEditText;
    this.leadsFormTitleTextInputLayout = leadsFormTitleTextInputLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Narrows the View required by ViewBinding to ScrollView, so callers get the concrete root
    // without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentLeadsFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout parameters from a
    // parent and is left for the caller to add to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadsFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that LayoutInflater returns the inflated layout itself
    // rather than the parent, which is what bind needs as its root; a given parent still supplies
    // layout parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_leads_form, parent, false);
    if (attachToParent) {
      // Added before binding, so the views bind finds are already part of the parent's hierarchy;
      // the ids are looked up under root either way.
      parent.addView(root);
    }
    // The freshly inflated view goes through the same bind as any other view, so a layout lacking
    // a required id fails here with the exception bind throws.
    return bind(root);
  }

  /**
   * Views are looked up under rootView by id, one after another in the order below, and each local
   * is checked for null as soon as it is fetched.
   */
  @NonNull
  public static FragmentLeadsFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw below. id is reassigned before every lookup, so at that point it holds the id of the
    // first view not found. For example, with the add-photo button and both street views present
    // but no town edit text, id is left at R.id.leads_form_address_town_text_input_edit_text, that
    // name is reported, and the later views are never looked up.
    missingId: {
      id = R.id.leads_form_add_photo_button;
      Button leadsFormAddPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormAddPhotoButton == null) {
        break missingId;
      }

      id = R.id.leads_form_address_street_text_input_edit_text;
      TextInputEditText leadsFormAddressStreetTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormAddressStreetTextInputEditText == null) {
        break missingId;
      }

      id = R.id.leads_form_address_street_text_input_layout;
      TextInputLayout leadsFormAddressStreetTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormAddressStreetTextInputLayout == null) {
        break missingId;
      }

      id = R.id.leads_form_address_town_text_input_edit_text;
      TextInputEditText leadsFormAddressTownTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormAddressTownTextInputEditText == null) {
        break missingId;
      }

      id = R.id.leads_form_address_town_text_input_layout;
      TextInputLayout leadsFormAddressTownTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormAddressTownTextInputLayout == null) {
        break missingId;
      }

      id = R.id.leads_form_company_text_input_edit_text;
      TextInputEditText leadsFormCompanyTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormCompanyTextInputEditText == null) {
        break missingId;
      }

      id = R.id.leads_form_company_text_input_layout;
      TextInputLayout leadsFormCompanyTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormCompanyTextInputLayout == null) {
        break missingId;
      }

      id = R.id.leads_form_contact_details_title;
      TextView leadsFormContactDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormContactDetailsTitle == null) {
        break missingId;
      }

      id = R.id.leads_form_contact_help_check_box;
      CheckBox leadsFormContactHelpCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormContactHelpCheckBox == null) {
        break missingId;
      }

      id = R.id.leads_form_contact_help_description;
      TextView leadsFormContactHelpDescription = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormContactHelpDescription == null) {
        break missingId;
      }

      id = R.id.leads_form_first_name_text_input_edit_text;
      TextInputEditText leadsFormFirstNameTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormFirstNameTextInputEditText == null) {
        break missingId;
      }

      id = R.id.leads_form_first_name_text_input_layout;
      TextInputLayout leadsFormFirstNameTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormFirstNameTextInputLayout == null) {
        break missingId;
      }

      id = R.id.leads_form_greeting_text_input_edit_text;
      TextInputEditText leadsFormGreetingTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormGreetingTextInputEditText == null) {
        break missingId;
      }

      id = R.id.leads_form_greeting_text_input_layout;
      TextInputLayout leadsFormGreetingTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormGreetingTextInputLayout == null) {
        break missingId;
      }

      id = R.id.leads_form_last_name_text_input_edit_text;
      TextInputEditText leadsFormLastNameTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormLastNameTextInputEditText == null) {
        break missingId;
      }

      id = R.id.leads_form_last_name_text_input_layout;
      TextInputLayout leadsFormLastNameTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormLastNameTextInputLayout == null) {
        break missingId;
      }

      id = R.id.leads_form_message_text_input_edit_text;
      TextInputEditText leadsFormMessageTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormMessageTextInputEditText == null) {
        break missingId;
      }

      id = R.id.leads_form_message_text_input_layout;
      TextInputLayout leadsFormMessageTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormMessageTextInputLayout == null) {
        break missingId;
      }

      id = R.id.leads_form_photo_image_view;
      ImageView leadsFormPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormPhotoImageView == null) {
        break missingId;
      }

      id = R.id.leads_form_photo_title;
      TextView leadsFormPhotoTitle = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormPhotoTitle == null) {
        break missingId;
      }

      id = R.id.leads_form_send_button;
      Button leadsFormSendButton = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormSendButton == null) {
        break missingId;
      }

      id = R.id.leads_form_title_text_input_edit_text;
      TextInputEditText leadsFormTitleTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormTitleTextInputEditText == null) {
        break missingId;
      }

      id = R.id.leads_form_title_text_input_layout;
      TextInputLayout leadsFormTitleTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadsFormTitleTextInputLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if rootView
      // is not a ScrollView, so a layout whose top element changes type fails here rather than at
      // a null check.
      return new FragmentLeadsFormBinding((ScrollView) rootView, leadsFormAddPhotoButton,
          leadsFormAddressStreetTextInputEditText, leadsFormAddressStreetTextInputLayout,
          leadsFormAddressTownTextInputEditText, leadsFormAddressTownTextInputLayout,
          leadsFormCompanyTextInputEditText, leadsFormCompanyTextInputLayout,
          leadsFormContactDetailsTitle, leadsFormContactHelpCheckBox,
          leadsFormContactHelpDescription, leadsFormFirstNameTextInputEditText,
          leadsFormFirstNameTextInputLayout, leadsFormGreetingTextInputEditText,
          leadsFormGreetingTextInputLayout, leadsFormLastNameTextInputEditText,
          leadsFormLastNameTextInputLayout, leadsFormMessageTextInputEditText,
          leadsFormMessageTextInputLayout, leadsFormPhotoImageView, leadsFormPhotoTitle,
          leadsFormSendButton, leadsFormTitleTextInputEditText, leadsFormTitleTextInputLayout);
    }
    // getResourceName turns the integer id into its full package:type/entry name so the message
    // says which view is missing; only one missing id is reported per call, even when several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate get either a complete
    // binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
