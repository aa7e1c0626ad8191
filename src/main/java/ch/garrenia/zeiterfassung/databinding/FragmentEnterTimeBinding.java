/*
 * Holds direct references to every view of the time-entry form, so callers can read and update the
 * date, start and end time fields, labels, icons, result text and button without their own
 * lookups. inflate builds the layout and passes its root to bind, and bind can also be called on a
 * view inflated elsewhere. bind checks each required child in a fixed order, stops at the first
 * absent one and throws, so an instance only exists with every field set. The root
 * ConstraintLayout is stored twice, as rootView for getRoot and as enterTimeBackground.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

public final class FragmentEnterTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns the cast root to both; it is not a
   * separate child found by ID.
   */
  @NonNull
  public final ConstraintLayout enterTimeBackground;

  @NonNull
  public final Button enterTimeButton;

  @NonNull
  public final ImageView enterTimeCalendarIcon;

  @NonNull
  public final EditText enterTimeDateEditText;

  @NonNull
  public final TextView enterTimeDateTextView;

  @NonNull
  public final EditText enterTimeEndTimeEditText;

  @NonNull
  public final TextView enterTimeEndTimeTextView;

  /**
   * The guideline fields are required exactly like the visible views, so removing a guideline from
   * the layout makes bind throw even if no caller reads the field.
   */
  @NonNull
  public final Guideline enterTimeGuidelineBottomRowEnd;

  @NonNull
  public final Guideline enterTimeGuidelineEditTextStart;

  @NonNull
  public final Guideline enterTimeGuidelineIconEnd;

  @NonNull
  public final Guideline enterTimeGuidelineMiddleRowEnd;

  @NonNull
  public final Guideline enterTimeGuidelineTextViewEnd;

  @NonNull
  public final Guideline enterTimeGuidelineTextViewStart;

  @NonNull
  public final Guideline enterTimeGuidelineTimespanRowEnd;

  @NonNull
  public final Guideline enterTimeGuidelineTopRowEnd;

  @NonNull
  public final EditText enterTimeStartTimeEditText;

  @NonNull
  public final TextView enterTimeStartTimeTextView;

  @NonNull
  public final ImageView enterTimeTimeIcon;

  @NonNull
  public final TextView enterTimeTimespanResultTextView;

  @NonNull
  public final TextView enterTimeTimespanTextView;

  /**
   * Parameters are matched by position, and many share a type. Swapping two Guideline or two
   * TextView arguments here or in the call from bind still compiles but sends each view to the
   * wrong field.
   */
  private FragmentEnterTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout enterTimeBackground, @NonNull Button enterTimeButton,
      @NonNull ImageView enterTimeCalendarIcon, @NonNull EditText enterTimeDateEditText,
      @NonNull TextView enterTimeDateTextView, @NonNull EditText enterTimeEndTimeEditText,
      @NonNull TextView enterTimeEndTimeTextView,
      @NonNull Guideline enterTimeGuidelineBottomRowEnd,
      @NonNull Guideline enterTimeGuidelineEditTextStart,
      @NonNull Guideline enterTimeGuidelineIconEnd,
      @NonNull Guideline enterTimeGuidelineMiddleRowEnd,
      @NonNull Guideline enterTimeGuidelineTextViewEnd,
      @NonNull Guideline enterTimeGuidelineTextViewStart,
      @NonNull Guideline enterTimeGuidelineTimespanRowEnd,
      @NonNull Guideline enterTimeGuidelineTopRowEnd, @NonNull EditText enterTimeStartTimeEditText,
      @NonNull TextView enterTimeStartTimeTextView, @NonNull ImageView enterTimeTimeIcon,
      @NonNull TextView enterTimeTimespanResultTextView,
      @NonNull TextView enterTimeTimespanTextView) {
    this.rootView = rootView;
    this.enterTimeBackground = enterTimeBackground;
    this.enterTimeButton = enterTimeButton;
    this.enterTimeCalendarIcon = enterTimeCalendarIcon;
    this.enterTimeDateEditText = enterTimeDateEditText;
    this.enterTimeDateTextView = enterTimeDateTextView;
    this.enterTimeEndTimeEditText = enterTimeEndTimeEditText;
    this.enterTimeEndTimeTextView = enterTimeEndTimeTextView;
    this.enterTimeGuidelineBottomRowEnd = enterTimeGuidelineBottomRowEnd;
    this.enterTimeGuidelineEditTextStart = enterTimeGuidelineEditTextStart;
    this.enterTimeGuidelineIconEnd = enterTimeGuidelineIconEnd;
    this.enterTimeGuidelineMiddleRowEnd = enterTimeGuidelineMiddleRowEnd;
    this.enterTimeGuidelineTextViewEnd = enterTimeGuidelineTextViewEnd;
    this.enterTimeGuidelineTextViewStart = enterTimeGuidelineTextViewStart;
    this.enterTimeGuidelineTimespanRowEnd = enterTimeGuidelineTimespanRowEnd;
    this.enterTimeGuidelineTopRowEnd = enterTimeGuidelineTopRowEnd;
    this.enterTimeStartTimeEditText = enterTimeStartTimeEditText;
    this.enterTimeStartTimeTextView = enterTimeStartTimeTextView;
    this.enterTimeTimeIcon = enterTimeTimeIcon;
    this.enterTimeTimespanResultTextView = enterTimeTimespanResultTextView;
    this.enterTimeTimespanTextView = enterTimeTimespanTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to be resolved against, and the
    // view is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters suited to that
    // parent, while attachToParent alone decides whether addView runs; a true flag with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_enter_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child throws while the root is already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEnterTimeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root of another type fails with ClassCastException
      // before any missing-ID check.
      ConstraintLayout enterTimeBackground = (ConstraintLayout) rootView;

      // Lookups run in field order, and the first missing ID wins. If both enter_time_button and
      // enter_time_time_icon were absent, the message would name only enter_time_button, because
      // the block is left at the button check.
      id = R.id.enter_time_button;
      // The result is typed by the assignment, so a view that has this ID but a class other than
      // Button fails with ClassCastException rather than the missing-view message.
      Button enterTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeButton == null) {
        break missingId;
      }

      id = R.id.enter_time_calendar_icon;
      ImageView enterTimeCalendarIcon = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeCalendarIcon == null) {
        break missingId;
      }

      id = R.id.enter_time_date_edit_text;
      EditText enterTimeDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeDateEditText == null) {
        break missingId;
      }

      id = R.id.enter_time_date_text_view;
      TextView enterTimeDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeDateTextView == null) {
        break missingId;
      }

      id = R.id.enter_time_end_time_edit_text;
      EditText enterTimeEndTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeEndTimeEditText == null) {
        break missingId;
      }

      id = R.id.enter_time_end_time_text_view;
      TextView enterTimeEndTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeEndTimeTextView == null) {
        break missingId;
      }

      // The guideline lookups follow the same pattern as the views, and a missing one aborts the
      // whole bind.
      id = R.id.enter_time_guideline_bottom_row_end;
      Guideline enterTimeGuidelineBottomRowEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeGuidelineBottomRowEnd == null) {
        break missingId;
      }

      id = R.id.enter_time_guideline_edit_text_start;
      Guideline enterTimeGuidelineEditTextStart = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeGuidelineEditTextStart == null) {
        break missingId;
      }

      id = R.id.enter_time_guideline_icon_end;
      Guideline enterTimeGuidelineIconEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeGuidelineIconEnd == null) {
        break missingId;
      }

      id = R.id.enter_time_guideline_middle_row_end;
      Guideline enterTimeGuidelineMiddleRowEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeGuidelineMiddleRowEnd == null) {
        break missingId;
      }

      id = R.id.enter_time_guideline_text_view_end;
      Guideline enterTimeGuidelineTextViewEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeGuidelineTextViewEnd == null) {
        break missingId;
      }

      id = R.id.enter_time_guideline_text_view_start;
      Guideline enterTimeGuidelineTextViewStart = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeGuidelineTextViewStart == null) {
        break missingId;
      }

      id = R.id.enter_time_guideline_timespan_row_end;
      Guideline enterTimeGuidelineTimespanRowEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeGuidelineTimespanRowEnd == null) {
        break missingId;
      }

      id = R.id.enter_time_guideline_top_row_end;
      Guideline enterTimeGuidelineTopRowEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeGuidelineTopRowEnd == null) {
        break missingId;
      }

      // The start-time views are checked after all guidelines, so they are reported only when
      // every earlier ID resolved.
      id = R.id.enter_time_start_time_edit_text;
      EditText enterTimeStartTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeStartTimeEditText == null) {
        break missingId;
      }

      id = R.id.enter_time_start_time_text_view;
      TextView enterTimeStartTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeStartTimeTextView == null) {
        break missingId;
      }

      id = R.id.enter_time_time_icon;
      ImageView enterTimeTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeTimeIcon == null) {
        break missingId;
      }

      id = R.id.enter_time_timespan_result_text_view;
      TextView enterTimeTimespanResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeTimespanResultTextView == null) {
        break missingId;
      }

      // This is the last check. Reaching the return below means every lookup above returned a
      // non-null view.
      id = R.id.enter_time_timespan_text_view;
      TextView enterTimeTimespanTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterTimeTimespanTextView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; the compiler cannot catch a swap
      // between two views of the same type.
      return new FragmentEnterTimeBinding((ConstraintLayout) rootView, enterTimeBackground,
          enterTimeButton, enterTimeCalendarIcon, enterTimeDateEditText, enterTimeDateTextView,
          enterTimeEndTimeEditText, enterTimeEndTimeTextView, enterTimeGuidelineBottomRowEnd,
          enterTimeGuidelineEditTextStart, enterTimeGuidelineIconEnd,
          enterTimeGuidelineMiddleRowEnd, enterTimeGuidelineTextViewEnd,
          enterTimeGuidelineTextViewStart, enterTimeGuidelineTimespanRowEnd,
          enterTimeGuidelineTopRowEnd, enterTimeStartTimeEditText, enterTimeStartTimeTextView,
          enterTimeTimeIcon, enterTimeTimespanResultTextView, enterTimeTimespanTextView);
    }
    // Only reached by a break, when id still holds the ID of the view that was not found.
    // getResourceName gives the package:type/name form, for example ending in
    // id/enter_time_button.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a partly built object: no binding with a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
