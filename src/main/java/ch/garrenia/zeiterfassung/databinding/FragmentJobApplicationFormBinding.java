/*
 * Gives the job application form typed access to thirteen views under a ScrollView root: eight
 * TextInputEditTexts, two RecyclerViews and three Buttons. The inflate overloads inflate
 * fragment_job_application_form and pass its root to bind. bind looks up the thirteen views one by
 * one. It either builds the binding with all of them or throws a NullPointerException naming the
 * first absent view, so no partly filled binding can exist.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding for fragment_job_application_form under a ScrollView root: the applicant's fields,
 * the lists of picked CV and other documents with their add buttons, and the send button.
 */
public final class FragmentJobApplicationFormBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; the ScrollView type means a parent receives the form as one
   * scrollable view.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * None of the three Buttons gets a click listener here; callers must set them after bind
   * returns.
   */
  @NonNull
  public final Button jobApplicationFormAddCvButton;

  @NonNull
  public final Button jobApplicationFormAddOtherDocumentsButton;

  /**
   * A plain TextInputEditText; this binding puts no date format or input type on it, so any
   * checking of the birth date is up to the caller.
   */
  @NonNull
  public final TextInputEditText jobApplicationFormBirthDateTextInputEditText;

  @NonNull
  public final TextInputEditText jobApplicationFormCityTextInputEditText;

  /**
   * This binding sets no adapter, so the list shows no items until a caller attaches one.
   */
  @NonNull
  public final RecyclerView jobApplicationFormCvList;

  @NonNull
  public final TextInputEditText jobApplicationFormEmailAddressTextInputEditText;

  @NonNull
  public final TextInputEditText jobApplicationFormFamilyNameTextInputEditText;

  @NonNull
  public final TextInputEditText jobApplicationFormFirstNameTextInputEditText;

  /**
   * Kept apart from the CV list as its own RecyclerView field, so each list can have its own
   * adapter.
   */
  @NonNull
  public final RecyclerView jobApplicationFormOtherDocumentsList;

  @NonNull
  public final TextInputEditText jobApplicationFormPhoneNumberTextInputEditText;

  @NonNull
  public final TextInputEditText jobApplicationFormPostalCodeTextInputEditText;

  @NonNull
  public final Button jobApplicationFormSendApplicationButton;

  @NonNull
  public final TextInputEditText jobApplicationFormStreetTextInputEditText;

  /**
   * The parameters follow the alphabetical field order, which matches the order bind passes them;
   * swapping two of the same type, such as two Buttons, would compile and wire the wrong view to a
   * field.
   */
  private FragmentJobApplicationFormBinding(@NonNull ScrollView rootView,
      @NonNull Button jobApplicationFormAddCvButton,
      @NonNull Button jobApplicationFormAddOtherDocumentsButton,
      @NonNull TextInputEditText jobApplicationFormBirthDateTextInputEditText,
      @NonNull TextInputEditText jobApplicationFormCityTextInputEditText,
      @NonNull RecyclerView jobApplicationFormCvList,
      @NonNull TextInputEditText jobApplicationFormEmailAddressTextInputEditText,
      @NonNull TextInputEditText jobApplicationFormFamilyNameTextInputEditText,
      @NonNull TextInputEditText jobApplicationFormFirstNameTextInputEditText,
      @NonNull RecyclerView jobApplicationFormOtherDocumentsList,
      @NonNull TextInputEditText jobApplicationFormPhoneNumberTextInputEditText,
      @NonNull TextInputEditText jobApplicationFormPostalCodeTextInputEditText,
      @NonNull Button jobApplicationFormSendApplicationButton,
      @NonNull TextInputEditText jobApplicationFormStreetTextInputEditText) {
    this.rootView = rootView;
    this.jobApplicationFormAddCvButton = jobApplicationFormAddCvButton;
    this.jobApplicationFormAddOtherDocumentsButton = jobApplicationFormAddOtherDocumentsButton;
    this.jobApplicationFormBirthDateTextInputEditText = jobApplicationFormBirthDateTextInputEditText;
    this.jobApplicationFormCityTextInputEditText = jobApplicationFormCityTextInputEditText;
    this.jobApplicationFormCvList = jobApplicationFormCvList;
    this.jobApplicationFormEmailAddressTextInputEditText = jobApplicationFormEmailAddressTextInputEditText;
    this.jobApplicationFormFamilyNameTextInputEditText = jobApplicationFormFamilyNameTextInputEditText;
    this.jobApplicationFormFirstNameTextInputEditText = jobApplicationFormFirstNameTextInputEditText;
    this.jobApplicationFormOtherDocumentsList = jobApplicationFormOtherDocumentsList;
    this.jobApplicationFormPhoneNumberTextInputEditText = jobApplicationFormPhoneNumberTextInputEditText;
    this.jobApplicationFormPostalCodeTextInputEditText = jobApplicationFormPostalCodeTextInputEditText;
    this.jobApplicationFormSendApplicationButton = jobApplicationFormSendApplicationButton;
    this.jobApplicationFormStreetTextInputEditText = jobApplicationFormStreetTextInputEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflated root has no layout parameters from a container until it is
   * added to one.
   */
  @NonNull
  public static FragmentJobApplicationFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobApplicationFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, because LayoutInflater.inflate would
    // otherwise return the parent, and bind would receive the parent instead of the ScrollView.
    View root = inflater.inflate(R.layout.fragment_job_application_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobApplicationFormBinding bind(@NonNull View rootView) {
    int id;
    // The thirteen lookups run in alphabetical order of the ids, from add_cv_button to
    // street_text_input_edit_text, and the block is left at the first null. For example, if the
    // city and the email fields were both absent, the message names
    // job_application_form_city_text_input_edit_text, because city is looked up fourth and email
    // sixth.
    missingId: {
      id = R.id.job_application_form_add_cv_button;
      Button jobApplicationFormAddCvButton = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormAddCvButton == null) {
        break missingId;
      }

      id = R.id.job_application_form_add_other_documents_button;
      Button jobApplicationFormAddOtherDocumentsButton = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormAddOtherDocumentsButton == null) {
        break missingId;
      }

      id = R.id.job_application_form_birth_date_text_input_edit_text;
      TextInputEditText jobApplicationFormBirthDateTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormBirthDateTextInputEditText == null) {
        break missingId;
      }

      id = R.id.job_application_form_city_text_input_edit_text;
      TextInputEditText jobApplicationFormCityTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormCityTextInputEditText == null) {
        break missingId;
      }

      id = R.id.job_application_form_cv_list;
      RecyclerView jobApplicationFormCvList = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormCvList == null) {
        break missingId;
      }

      // Email and phone fields are plain TextInputEditTexts here; the binding applies no
      // validation to their contents.
      id = R.id.job_application_form_email_address_text_input_edit_text;
      TextInputEditText jobApplicationFormEmailAddressTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormEmailAddressTextInputEditText == null) {
        break missingId;
      }

      id = R.id.job_application_form_family_name_text_input_edit_text;
      TextInputEditText jobApplicationFormFamilyNameTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormFamilyNameTextInputEditText == null) {
        break missingId;
      }

      id = R.id.job_application_form_first_name_text_input_edit_text;
      TextInputEditText jobApplicationFormFirstNameTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormFirstNameTextInputEditText == null) {
        break missingId;
      }

      id = R.id.job_application_form_other_documents_list;
      RecyclerView jobApplicationFormOtherDocumentsList = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormOtherDocumentsList == null) {
        break missingId;
      }

      id = R.id.job_application_form_phone_number_text_input_edit_text;
      TextInputEditText jobApplicationFormPhoneNumberTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormPhoneNumberTextInputEditText == null) {
        break missingId;
      }

      id = R.id.job_application_form_postal_code_text_input_edit_text;
      TextInputEditText jobApplicationFormPostalCodeTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormPostalCodeTextInputEditText == null) {
        break missingId;
      }

      id = R.id.job_application_form_send_application_button;
      Button jobApplicationFormSendApplicationButton = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormSendApplicationButton == null) {
        break missingId;
      }

      // The last lookup; passing it means all thirteen views exist and the block returns before
      // the error lines.
      id = R.id.job_application_form_street_text_input_edit_text;
      TextInputEditText jobApplicationFormStreetTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobApplicationFormStreetTextInputEditText == null) {
        break missingId;
      }

      // The ScrollView cast happens only now; if the layout's root were another type, all thirteen
      // lookups would succeed and this cast would still throw ClassCastException.
      return new FragmentJobApplicationFormBinding((ScrollView) rootView,
          jobApplicationFormAddCvButton, jobApplicationFormAddOtherDocumentsButton,
          jobApplicationFormBirthDateTextInputEditText, jobApplicationFormCityTextInputEditText,
          jobApplicationFormCvList, jobApplicationFormEmailAddressTextInputEditText,
          jobApplicationFormFamilyNameTextInputEditText,
          jobApplicationFormFirstNameTextInputEditText, jobApplicationFormOtherDocumentsList,
          jobApplicationFormPhoneNumberTextInputEditText,
          jobApplicationFormPostalCodeTextInputEditText, jobApplicationFormSendApplicationButton,
          jobApplicationFormStreetTextInputEditText);
    }
    // Resources.getResourceName gives package:type/entry, so the message names the form view by
    // its layout id rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
