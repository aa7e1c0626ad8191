/*
 * Holds references to the completed-questions screen's views so callers can set the progress,
 * title and submit action without repeated lookups. inflate creates the tree from
 * fragment_questions_completed and passes it to bind. bind resolves four child views by ID in a
 * fixed order and builds an instance only when every one is found. Otherwise it throws a
 * NullPointerException naming the first ID that failed.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_questions_completed: the progress (all questions answered), a title
 * and the submit button.
 */
public final class FragmentQuestionsCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar questionsCompletedProgressBar;

  @NonNull
  public final TextView questionsCompletedProgressTextView;

  @NonNull
  public final Button questionsCompletedSubmitButton;

  @NonNull
  public final TextView questionsCompletedTitleTextView;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every field.
   */
  private FragmentQuestionsCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar questionsCompletedProgressBar,
      @NonNull TextView questionsCompletedProgressTextView,
      @NonNull Button questionsCompletedSubmitButton,
      @NonNull TextView questionsCompletedTitleTextView) {
    this.rootView = rootView;
    this.questionsCompletedProgressBar = questionsCompletedProgressBar;
    this.questionsCompletedProgressTextView = questionsCompletedProgressTextView;
    this.questionsCompletedSubmitButton = questionsCompletedSubmitButton;
    this.questionsCompletedTitleTextView = questionsCompletedTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionsCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionsCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching keeps the parent's layout parameters. When
    // attachToParent is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_questions_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionsCompletedBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup just tried, so after a break it names the first view not
    // found. For example, if the progress bar and progress text are present but the submit button
    // is absent, the message carries the name of questions_completed_submit_button, and the title
    // is never checked.
    int id;
    missingId: {
      id = R.id.questions_completed_progress_bar;
      // findChildViewById is generic, so a view of another class under this ID fails with
      // ClassCastException at this assignment rather than with the NullPointerException below.
      ProgressBar questionsCompletedProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (questionsCompletedProgressBar == null) {
        break missingId;
      }

      id = R.id.questions_completed_progress_text_view;
      TextView questionsCompletedProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionsCompletedProgressTextView == null) {
        break missingId;
      }

      id = R.id.questions_completed_submit_button;
      Button questionsCompletedSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (questionsCompletedSubmitButton == null) {
        break missingId;
      }

      id = R.id.questions_completed_title_text_view;
      TextView questionsCompletedTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionsCompletedTitleTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root class throws
      // ClassCastException here.
      return new FragmentQuestionsCompletedBinding((ConstraintLayout) rootView,
          questionsCompletedProgressBar, questionsCompletedProgressTextView,
          questionsCompletedSubmitButton, questionsCompletedTitleTextView);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
