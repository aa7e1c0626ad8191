/*
 * Binds the questionnaire error screen so callers can set its message text and react to the
 * refresh button. inflate builds the tree from fragment_questions_error and hands it to bind. bind
 * looks up both children by ID, first the button and then the text view. It returns an instance
 * only if both exist and otherwise throws a NullPointerException naming the missing ID.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_questions_error, the first screen of a questionnaire: shown while it
 * loads, then the error text and the refresh button when the load failed.
 */
public final class FragmentQuestionsErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button questionsErrorRefreshButton;

  @NonNull
  public final TextView questionsErrorTextView;

  /**
   * Private; bind is the only place that creates instances, always with both views found.
   */
  private FragmentQuestionsErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button questionsErrorRefreshButton,
      @NonNull TextView questionsErrorTextView) {
    this.rootView = rootView;
    this.questionsErrorRefreshButton = questionsErrorRefreshButton;
    this.questionsErrorTextView = questionsErrorTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionsErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionsErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while still using parent for layout parameters.
    // Attaching happens through addView, which needs parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_questions_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionsErrorBinding bind(@NonNull View rootView) {
    // Holds the last ID tried. If the refresh button is found but questions_error_text_view is
    // not, the break leaves that text view's ID here, and the message names it.
    int id;
    missingId: {
      id = R.id.questions_error_refresh_button;
      Button questionsErrorRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (questionsErrorRefreshButton == null) {
        break missingId;
      }

      id = R.id.questions_error_text_view;
      TextView questionsErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionsErrorTextView == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; a different root class throws ClassCastException.
      return new FragmentQuestionsErrorBinding((ConstraintLayout) rootView,
          questionsErrorRefreshButton, questionsErrorTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
