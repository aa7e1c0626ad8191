/*
 * Binds the questionnaire introduction screen: two text views for the name and description and the
 * button that starts the questions, under a ScrollView root. inflate builds the tree from
 * fragment_questions_introduction and passes it to bind. bind checks the three IDs in a fixed
 * order, description first, and builds an instance only when all are present. The first ID not
 * found is named in a NullPointerException.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_questions_introduction: the questionnaire's name and description and
 * the button that starts the questions, in a ScrollView root.
 */
public final class FragmentQuestionsIntroductionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView questionsIntroductionDescription;

  @NonNull
  public final TextView questionsIntroductionName;

  @NonNull
  public final Button questionsIntroductionStartQuestionsButton;

  /**
   * The argument order must match the call in bind. Description and name are both TextView, so
   * swapping them still compiles and silently crosses the two fields.
   */
  private FragmentQuestionsIntroductionBinding(@NonNull ScrollView rootView,
      @NonNull TextView questionsIntroductionDescription,
      @NonNull TextView questionsIntroductionName,
      @NonNull Button questionsIntroductionStartQuestionsButton) {
    this.rootView = rootView;
    this.questionsIntroductionDescription = questionsIntroductionDescription;
    this.questionsIntroductionName = questionsIntroductionName;
    this.questionsIntroductionStartQuestionsButton = questionsIntroductionStartQuestionsButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionsIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionsIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. If attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_questions_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionsIntroductionBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the error message can name it after a break.
    int id;
    missingId: {
      id = R.id.questions_introduction_description;
      TextView questionsIntroductionDescription = ViewBindings.findChildViewById(rootView, id);
      if (questionsIntroductionDescription == null) {
        break missingId;
      }

      // Checked only after the description was found, so a layout missing both reports only
      // questions_introduction_description.
      id = R.id.questions_introduction_name;
      TextView questionsIntroductionName = ViewBindings.findChildViewById(rootView, id);
      if (questionsIntroductionName == null) {
        break missingId;
      }

      id = R.id.questions_introduction_start_questions_button;
      // A view of another class under this ID throws ClassCastException at this assignment instead
      // of returning null.
      Button questionsIntroductionStartQuestionsButton = ViewBindings.findChildViewById(rootView, id);
      if (questionsIntroductionStartQuestionsButton == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root class throws ClassCastException.
      return new FragmentQuestionsIntroductionBinding((ScrollView) rootView,
          questionsIntroductionDescription, questionsIntroductionName,
          questionsIntroductionStartQuestionsButton);
    }
    // getResourceName expands the numeric ID into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
