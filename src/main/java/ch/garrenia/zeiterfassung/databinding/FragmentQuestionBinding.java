/*
 * Inflates or wraps the question layout and exposes its ConstraintLayout root and ten child views
 * as final fields. The inflate overloads end in bind, which looks up all ten children in a fixed
 * order. bind either builds the holder through the private constructor or throws a
 * NullPointerException with the resource name of the first id it could not find. Every child is
 * required by bind, whichever of them a caller later shows or hides. Values, visibility and
 * listeners are left to the caller.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for fragment_question, one question of a questionnaire: title, description, the
 * multiple choice instruction, the option list, the text field and the rating bar (only the ones
 * of the question's type are shown), the confirm button and the progress.
 */
public final class FragmentQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button questionConfirmButton;

  @NonNull
  public final TextView questionDescriptionTextView;

  /**
   * Kept under its resource name, without a view-type suffix; bind looks it up under
   * R.id.question_instruction.
   */
  @NonNull
  public final TextView questionInstruction;

  /**
   * Found under question_progress_bar, separately from the progress text view; both are required.
   */
  @NonNull
  public final ProgressBar questionProgressBar;

  @NonNull
  public final TextView questionProgressTextView;

  /**
   * Like every other child, the rating bar must exist in the layout for bind to succeed, even for
   * questions that never use it.
   */
  @NonNull
  public final RatingBar questionRatingBar;

  @NonNull
  public final RecyclerView questionRecyclerView;

  @NonNull
  public final TextInputEditText questionTextInputEditText;

  /**
   * The input layout and its edit text are looked up by separate ids, so both must be present for
   * binding to succeed.
   */
  @NonNull
  public final TextInputLayout questionTextInputLayout;

  @NonNull
  public final TextView questionTitleTextView;

  private FragmentQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button questionConfirmButton,
      @NonNull TextView questionDescriptionTextView,
      @NonNull TextView questionInstruction,
      @NonNull ProgressBar questionProgressBar,
      @NonNull TextView questionProgressTextView,
      @NonNull RatingBar questionRatingBar,
      @NonNull RecyclerView questionRecyclerView,
      @NonNull TextInputEditText questionTextInputEditText,
      @NonNull TextInputLayout questionTextInputLayout,
      @NonNull TextView questionTitleTextView) {
    this.rootView = rootView;
    this.questionConfirmButton = questionConfirmButton;
    this.questionDescriptionTextView = questionDescriptionTextView;
    this.questionInstruction = questionInstruction;
    this.questionProgressBar = questionProgressBar;
    this.questionProgressTextView = questionProgressTextView;
    this.questionRatingBar = questionRatingBar;
    this.questionRecyclerView = questionRecyclerView;
    this.questionTextInputEditText = questionTextInputEditText;
    this.questionTextInputLayout = questionTextInputLayout;
    this.questionTitleTextView = questionTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout parameters
    // until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given; the parent only supplies layout
    // parameters, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_question, parent, false);
    // With attachToParent true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id at the first missing child. The
    // checks follow the order of the field declarations, from the confirm button to the title.
    missingId: {
      id = R.id.question_confirm_button;
      // findChildViewById searches only the children of rootView and returns null when no child
      // has the id; its generic result is assigned to the declared type, so a mismatched view type
      // throws ClassCastException.
      Button questionConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (questionConfirmButton == null) {
        break missingId;
      }

      id = R.id.question_description_text_view;
      TextView questionDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.question_instruction;
      TextView questionInstruction = ViewBindings.findChildViewById(rootView, id);
      if (questionInstruction == null) {
        break missingId;
      }

      id = R.id.question_progress_bar;
      ProgressBar questionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (questionProgressBar == null) {
        break missingId;
      }

      id = R.id.question_progress_text_view;
      TextView questionProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionProgressTextView == null) {
        break missingId;
      }

      id = R.id.question_rating_bar;
      // A RatingBar is required here like every other child; a layout variant without it cannot be
      // bound by this class.
      RatingBar questionRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (questionRatingBar == null) {
        break missingId;
      }

      id = R.id.question_recycler_view;
      RecyclerView questionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (questionRecyclerView == null) {
        break missingId;
      }

      id = R.id.question_text_input_edit_text;
      // The lookup is assigned to TextInputEditText, so a plain EditText under this id would fail
      // with a ClassCastException.
      TextInputEditText questionTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (questionTextInputEditText == null) {
        break missingId;
      }

      id = R.id.question_text_input_layout;
      TextInputLayout questionTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionTextInputLayout == null) {
        break missingId;
      }

      id = R.id.question_title_text_view;
      TextView questionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionTitleTextView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; after all ten lookups succeed, a different root
      // type still fails here with ClassCastException.
      return new FragmentQuestionBinding((ConstraintLayout) rootView, questionConfirmButton,
          questionDescriptionTextView, questionInstruction, questionProgressBar,
          questionProgressTextView, questionRatingBar, questionRecyclerView,
          questionTextInputEditText, questionTextInputLayout, questionTitleTextView);
    }
    // Reached only through a break. For example, if the description and the title are both
    // missing, only question_description_text_view is reported, because it is checked first and
    // the lookups stop there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
