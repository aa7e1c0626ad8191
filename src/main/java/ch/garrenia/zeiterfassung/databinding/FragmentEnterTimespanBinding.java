/*
 * Gives typed access to every view of the duration-entry form: date and duration inputs with their
 * labels, calendar and time icons, the confirm button and the layout guidelines. inflate creates
 * the layout and hands the root to bind, or bind wraps an already inflated root. bind resolves
 * each child by ID in a fixed order and throws on the first that is absent, so any instance has
 * every field filled. The root ConstraintLayout serves both as rootView and as
 * enterTimespanBackground.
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

public final class FragmentEnterTimespanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root itself, assigned from the same cast in bind, so it and getRoot return one
   * object.
   */
  @NonNull
  public final ConstraintLayout enterTimespanBackground;

  @NonNull
  public final Button enterTimespanButton;

  @NonNull
  public final ImageView enterTimespanCalendarIcon;

  @NonNull
  public final EditText enterTimespanDateEditText;

  @NonNull
  public final TextView enterTimespanDateTextView;

  @NonNull
  public final EditText enterTimespanDurationEditText;

  @NonNull
  public final TextView enterTimespanDurationTextView;

  /**
   * The six guidelines are required children like the inputs; bind fails if any of them is missing
   * from the layout.
   */
  @NonNull
  public final Guideline enterTimespanGuidelineBottomRowEnd;

  @NonNull
  public final Guideline enterTimespanGuidelineEditTextStart;

  @NonNull
  public final Guideline enterTimespanGuidelineIconEnd;

  @NonNull
  public final Guideline enterTimespanGuidelineTextViewEnd;

  @NonNull
  public final Guideline enterTimespanGuidelineTextViewStart;

  @NonNull
  public final Guideline enterTimespanGuidelineTopRowEnd;

  @NonNull
  public final ImageView enterTimespanTimeIcon;

  /**
   * The private constructor only stores its arguments, so bind is the single place that validates
   * them; several parameters share a type and must be passed in this exact order.
   */
  private FragmentEnterTimespanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout enterTimespanBackground, @NonNull Button enterTimespanButton,
      @NonNull ImageView enterTimespanCalendarIcon, @NonNull EditText enterTimespanDateEditText,
      @NonNull TextView enterTimespanDateTextView, @NonNull EditText enterTimespanDurationEditText,
      @NonNull TextView enterTimespanDurationTextView,
      @NonNull Guideline enterTimespanGuidelineBottomRowEnd,
      @NonNull Guideline enterTimespanGuidelineEditTextStart,
      @NonNull Guideline enterTimespanGuidelineIconEnd,
      @NonNull Guideline enterTimespanGuidelineTextViewEnd,
      @NonNull Guideline enterTimespanGuidelineTextViewStart,
      @NonNull Guideline enterTimespanGuidelineTopRowEnd, @NonNull ImageView enterTimespanTimeIcon) {
    this.rootView = rootView;
    this.enterTimespanBackground = enterTimespanBackground;
    this.enterTimespanButton = enterTimespanButton;
    this.enterTimespanCalendarIcon = enterTimespanCalendarIcon;
    this.enterTimespanDateEditText = enterTimespanDateEditText;
    this.enterTimespanDateTextView = enterTimespanDateTextView;
    this.enterTimespanDurationEditText = enterTimespanDurationEditText;
    this.enterTimespanDurationTextView = enterTimespanDurationTextView;
    this.enterTimespanGuidelineBottomRowEnd = enterTimespanGuidelineBottomRowEnd;
    this.enterTimespanGuidelineEditTextStart = enterTimespanGuidelineEditTextStart;
    this.enterTimespanGuidelineIconEnd = enterTimespanGuidelineIconEnd;
    this.enterTimespanGuidelineTextViewEnd = enterTimespanGuidelineTextViewEnd;
    this.enterTimespanGuidelineTextViewStart = enterTimespanGuidelineTextViewStart;
    this.enterTimespanGuidelineTopRowEnd = enterTimespanGuidelineTopRowEnd;
    this.enterTimespanTimeIcon = enterTimespanTimeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterTimespanBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attachment, so the caller must add the
    // returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterTimespanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; adding the view is left to the
    // attachToParent branch, which requires a non-null parent when true.
    View root = inflater.inflate(R.layout.fragment_enter_timespan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because the view is attached before bind validates it, a failing bind leaves the root inside
    // the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEnterTimespanBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // Cast before any lookup: a root that is not a ConstraintLayout throws ClassCastException
      // before any ID is checked.
      ConstraintLayout enterTimespanBackground = (ConstraintLayout) rootView;

      // The button is checked first, so if it and later views are all missing, only
      // enter_timespan_button appears in the message.
      id = R.id.enter_timespan_button;
      Button enterTimespanButton = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanButton == null) {
        break missingId;
      }

      id = R.id.enter_timespan_calendar_icon;
      ImageView enterTimespanCalendarIcon = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanCalendarIcon == null) {
        break missingId;
      }

      id = R.id.enter_timespan_date_edit_text;
      EditText enterTimespanDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanDateEditText == null) {
        break missingId;
      }

      id = R.id.enter_timespan_date_text_view;
      TextView enterTimespanDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanDateTextView == null) {
        break missingId;
      }

      // Each assignment casts to the declared type, so a view with this ID that is not an EditText
      // fails with ClassCastException instead of the missing-view message.
      id = R.id.enter_timespan_duration_edit_text;
      EditText enterTimespanDurationEditText = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanDurationEditText == null) {
        break missingId;
      }

      id = R.id.enter_timespan_duration_text_view;
      TextView enterTimespanDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanDurationTextView == null) {
        break missingId;
      }

      // Guidelines are located the same way; a missing guideline stops the bind just like a
      // missing input.
      id = R.id.enter_timespan_guideline_bottom_row_end;
      Guideline enterTimespanGuidelineBottomRowEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanGuidelineBottomRowEnd == null) {
        break missingId;
      }

      id = R.id.enter_timespan_guideline_edit_text_start;
      Guideline enterTimespanGuidelineEditTextStart = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanGuidelineEditTextStart == null) {
        break missingId;
      }

      id = R.id.enter_timespan_guideline_icon_end;
      Guideline enterTimespanGuidelineIconEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanGuidelineIconEnd == null) {
        break missingId;
      }

      id = R.id.enter_timespan_guideline_text_view_end;
      Guideline enterTimespanGuidelineTextViewEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanGuidelineTextViewEnd == null) {
        break missingId;
      }

      id = R.id.enter_timespan_guideline_text_view_start;
      Guideline enterTimespanGuidelineTextViewStart = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanGuidelineTextViewStart == null) {
        break missingId;
      }

      id = R.id.enter_timespan_guideline_top_row_end;
      Guideline enterTimespanGuidelineTopRowEnd = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanGuidelineTopRowEnd == null) {
        break missingId;
      }

      // Final lookup; past this point all children have been found and the object can be built.
      id = R.id.enter_timespan_time_icon;
      ImageView enterTimespanTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (enterTimespanTimeIcon == null) {
        break missingId;
      }

      // Argument order must match the constructor parameters; a swap between views of the same
      // type would compile and bind the wrong view.
      return new FragmentEnterTimespanBinding((ConstraintLayout) rootView, enterTimespanBackground,
          enterTimespanButton, enterTimespanCalendarIcon, enterTimespanDateEditText,
          enterTimespanDateTextView, enterTimespanDurationEditText, enterTimespanDurationTextView,
          enterTimespanGuidelineBottomRowEnd, enterTimespanGuidelineEditTextStart,
          enterTimespanGuidelineIconEnd, enterTimespanGuidelineTextViewEnd,
          enterTimespanGuidelineTextViewStart, enterTimespanGuidelineTopRowEnd, enterTimespanTimeIcon);
    }
    // Reached only through a break, with id still naming the view that failed; the resource name
    // puts that ID into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
