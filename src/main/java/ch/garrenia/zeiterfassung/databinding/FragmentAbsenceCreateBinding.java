/*
 * Holds typed references to the views of the absence-create layout so a screen can read and fill
 * its inputs without repeated id lookups. Both inflate overloads turn the layout resource into a
 * view tree and hand its root to bind. bind resolves each child by id and either builds the
 * binding or throws, naming the first id it could not find. All view fields are final and set once
 * in the private constructor, so a binding exists only when every lookup succeeded and the root
 * was a ScrollView.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentAbsenceCreateBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same object bind received, cast to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Spinner for the absence type; the selected item is read from this view, while the next field
   * is only its caption.
   */
  @NonNull
  public final Spinner absenceCreateAbsenceTypeSpinner;

  @NonNull
  public final TextView absenceCreateAbsenceTypeTitle;

  @NonNull
  public final TextView absenceCreateCommentText;

  @NonNull
  public final TextView absenceCreateCommentTitle;

  /**
   * Switch for the complete-day option; its checked state is read from this field.
   */
  @NonNull
  public final SwitchMaterial absenceCreateCompleteDaySwitch;

  @NonNull
  public final Button absenceCreateDeleteButton;

  @NonNull
  public final TextView absenceCreateEndDate;

  @NonNull
  public final TextView absenceCreateEndDescription;

  @NonNull
  public final TextView absenceCreateEndTime;

  /**
   * Editable field that holds the message text; it sits alongside the TextInputLayout below, which
   * is where hint and error display are configured.
   */
  @NonNull
  public final TextInputEditText absenceCreateMessageTextInputEditText;

  /**
   * Wrapper for the message input; setError on this object shows a validation error under the
   * field.
   */
  @NonNull
  public final TextInputLayout absenceCreateMessageTextInputLayout;

  @NonNull
  public final TextView absenceCreateProcessedByText;

  @NonNull
  public final TextView absenceCreateProcessedByTitle;

  @NonNull
  public final TextView absenceCreateStartDate;

  @NonNull
  public final TextView absenceCreateStartDescription;

  @NonNull
  public final TextView absenceCreateStartTime;

  @NonNull
  public final TextView absenceCreateStateText;

  @NonNull
  public final TextView absenceCreateStateTitle;

  @NonNull
  public final Button absenceCreateSubmitButton;

  /**
   * Editable title text; as with the message, text is read here and errors go on the matching
   * layout below.
   */
  @NonNull
  public final TextInputEditText absenceCreateTitleTextInputEditText;

  @NonNull
  public final TextInputLayout absenceCreateTitleTextInputLayout;

  /**
   * Private so instances come only from bind, which passes a non-null view for every parameter;
   * the constructor only stores references and does no lookups.
   */
  private FragmentAbsenceCreateBinding(@NonNull ScrollView rootView,
      @NonNull Spinner absenceCreateAbsenceTypeSpinner,
      @NonNull TextView absenceCreateAbsenceTypeTitle, @NonNull TextView absenceCreateCommentText,
      @NonNull TextView absenceCreateCommentTitle,
      @NonNull SwitchMaterial absenceCreateCompleteDaySwitch,
      @NonNull Button absenceCreateDeleteButton, @NonNull TextView absenceCreateEndDate,
      @NonNull TextView absenceCreateEndDescription, @NonNull TextView absenceCreateEndTime,
      @NonNull TextInputEditText absenceCreateMessageTextInputEditText,
      @NonNull TextInputLayout absenceCreateMessageTextInputLayout,
      @NonNull TextView absenceCreateProcessedByText,
      @NonNull TextView absenceCreateProcessedByTitle, @NonNull TextView absenceCreateStartDate,
      @NonNull TextView absenceCreateStartDescription, @NonNull TextView absenceCreateStartTime,
      @NonNull TextView absenceCreateStateText, @NonNull TextView absenceCreateStateTitle,
      @NonNull Button absenceCreateSubmitButton,
      @NonNull TextInputEditText absenceCreateTitleTextInputEditText,
      @NonNull TextInputLayout absenceCreateTitleTextInputLayout) {
    this.rootView = rootView;
    this.absenceCreateAbsenceTypeSpinner = absenceCreateAbsenceTypeSpinner;
    this.absenceCreateAbsenceTypeTitle = absenceCreateAbsenceTypeTitle;
    this.absenceCreateCommentText = absenceCreateCommentText;
    this.absenceCreateCommentTitle = absenceCreateCommentTitle;
    this.absenceCreateCompleteDaySwitch = absenceCreateCompleteDaySwitch;
    this.absenceCreateDeleteButton = absenceCreateDeleteButton;
    this.absenceCreateEndDate = absenceCreateEndDate;
    this.absenceCreateEndDescription = absenceCreateEndDescription;
    this.absenceCreateEndTime = absenceCreateEndTime;
    this.absenceCreateMessageTextInputEditText = absenceCreateMessageTextInputEditText;
    this.absenceCreateMessageTextInputLayout = absenceCreateMessageTextInputLayout;
    this.absenceCreateProcessedByText = absenceCreateProcessedByText;
    this.absenceCreateProcessedByTitle = absenceCreateProcessedByTitle;
    this.absenceCreateStartDate = absenceCreateStartDate;
    this.absenceCreateStartDescription = absenceCreateStartDescription;
    this.absenceCreateStartTime = absenceCreateStartTime;
    this.absenceCreateStateText = absenceCreateStateText;
    this.absenceCreateStateTitle = absenceCreateStateTitle;
    this.absenceCreateSubmitButton = absenceCreateSubmitButton;
    this.absenceCreateTitleTextInputEditText = absenceCreateTitleTextInputEditText;
    this.absenceCreateTitleTextInputLayout = absenceCreateTitleTextInputLayout;
  }

  /**
   * Satisfies ViewBinding; the ScrollView returned is the tree the host should attach or return,
   * and it is the same object on every call.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params declared on the root in XML are not resolved against
   * any container and the view stays detached.
   */
  @NonNull
  public static FragmentAbsenceCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAbsenceCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose so the inflater returns the layout root itself rather than
    // the parent; attaching is done separately below so the root is what gets bound.
    View root = inflater.inflate(R.layout.fragment_absence_create, parent, false);
    // A non-null parent is required when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only this root and its descendants, so views outside the inflated layout are
    // never matched.
    return bind(root);
  }

  /**
   * Resolves the 21 child views in a fixed order. The labeled block lets any failed lookup jump
   * straight to the error path, leaving id set to the id that failed.
   */
  @NonNull
  public static FragmentAbsenceCreateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name below.
    int id;
    // Breaking out of this block skips the constructor call, so execution reaching the code after
    // it means some lookup returned null.
    missingId: {
      id = R.id.absence_create_absence_type_spinner;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // this id. The generic result is assigned to the declared type, so a view of another class
      // with this id fails with ClassCastException.
      Spinner absenceCreateAbsenceTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateAbsenceTypeSpinner == null) {
        break missingId;
      }

      id = R.id.absence_create_absence_type_title;
      TextView absenceCreateAbsenceTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateAbsenceTypeTitle == null) {
        break missingId;
      }

      id = R.id.absence_create_comment_text;
      TextView absenceCreateCommentText = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateCommentText == null) {
        break missingId;
      }

      id = R.id.absence_create_comment_title;
      TextView absenceCreateCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateCommentTitle == null) {
        break missingId;
      }

      id = R.id.absence_create_complete_day_switch;
      SwitchMaterial absenceCreateCompleteDaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateCompleteDaySwitch == null) {
        break missingId;
      }

      id = R.id.absence_create_delete_button;
      Button absenceCreateDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateDeleteButton == null) {
        break missingId;
      }

      id = R.id.absence_create_end_date;
      TextView absenceCreateEndDate = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateEndDate == null) {
        break missingId;
      }

      id = R.id.absence_create_end_description;
      TextView absenceCreateEndDescription = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateEndDescription == null) {
        break missingId;
      }

      id = R.id.absence_create_end_time;
      TextView absenceCreateEndTime = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateEndTime == null) {
        break missingId;
      }

      // The edit text and its layout are looked up as two separate ids, so both must exist
      // somewhere under rootView for the binding to be built.
      id = R.id.absence_create_message_text_input_edit_text;
      TextInputEditText absenceCreateMessageTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateMessageTextInputEditText == null) {
        break missingId;
      }

      id = R.id.absence_create_message_text_input_layout;
      TextInputLayout absenceCreateMessageTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateMessageTextInputLayout == null) {
        break missingId;
      }

      id = R.id.absence_create_processed_by_text;
      TextView absenceCreateProcessedByText = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateProcessedByText == null) {
        break missingId;
      }

      id = R.id.absence_create_processed_by_title;
      TextView absenceCreateProcessedByTitle = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateProcessedByTitle == null) {
        break missingId;
      }

      id = R.id.absence_create_start_date;
      TextView absenceCreateStartDate = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateStartDate == null) {
        break missingId;
      }

      id = R.id.absence_create_start_description;
      TextView absenceCreateStartDescription = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateStartDescription == null) {
        break missingId;
      }

      id = R.id.absence_create_start_time;
      TextView absenceCreateStartTime = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateStartTime == null) {
        break missingId;
      }

      id = R.id.absence_create_state_text;
      TextView absenceCreateStateText = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateStateText == null) {
        break missingId;
      }

      id = R.id.absence_create_state_title;
      TextView absenceCreateStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateStateTitle == null) {
        break missingId;
      }

      id = R.id.absence_create_submit_button;
      Button absenceCreateSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateSubmitButton == null) {
        break missingId;
      }

      id = R.id.absence_create_title_text_input_edit_text;
      TextInputEditText absenceCreateTitleTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateTitleTextInputEditText == null) {
        break missingId;
      }

      // Last lookup; if it succeeds, all 21 references are known to be non-null.
      id = R.id.absence_create_title_text_input_layout;
      TextInputLayout absenceCreateTitleTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (absenceCreateTitleTextInputLayout == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The cast requires the layout root to be a
      // ScrollView and throws ClassCastException otherwise.
      return new FragmentAbsenceCreateBinding((ScrollView) rootView, absenceCreateAbsenceTypeSpinner,
          absenceCreateAbsenceTypeTitle, absenceCreateCommentText, absenceCreateCommentTitle,
          absenceCreateCompleteDaySwitch, absenceCreateDeleteButton, absenceCreateEndDate,
          absenceCreateEndDescription, absenceCreateEndTime, absenceCreateMessageTextInputEditText,
          absenceCreateMessageTextInputLayout, absenceCreateProcessedByText,
          absenceCreateProcessedByTitle, absenceCreateStartDate, absenceCreateStartDescription,
          absenceCreateStartTime, absenceCreateStateText, absenceCreateStateTitle,
          absenceCreateSubmitButton, absenceCreateTitleTextInputEditText,
          absenceCreateTitleTextInputLayout);
    }
    // id still holds the last id tried, which is the one that failed; getResourceName turns it
    // into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing with the resource name instead of returning null keeps every public field of a
    // built binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
