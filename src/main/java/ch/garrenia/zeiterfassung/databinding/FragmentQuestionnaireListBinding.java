/*
 * Wraps the inflated questionnaire-list layout so callers reach its root FrameLayout and the
 * nested binding of the included overview list without searching the view tree again. inflate
 * builds the tree and hands it to bind. bind finds the single child by ID, binds it through
 * GeneralOverviewBinding.bind and stores both in a new instance. If the child is not found, bind
 * throws a NullPointerException that names the missing resource.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_questionnaire_list, the list of surveys or enrollments: a FrameLayout
 * root around the included general overview list.
 */
public final class FragmentQuestionnaireListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Built once in bind from the view with ID questionnaire_list_list_layout; the included layout's
   * own views are reached through this nested binding.
   */
  @NonNull
  public final GeneralOverviewBinding questionnaireListListLayout;

  private FragmentQuestionnaireListBinding(@NonNull FrameLayout rootView,
      @NonNull GeneralOverviewBinding questionnaireListListLayout) {
    this.rootView = rootView;
    this.questionnaireListListLayout = questionnaireListListLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from parent without
    // attaching. Attaching is done afterwards by addView, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_questionnaire_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.questionnaire_list_list_layout;
      View questionnaireListListLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireListListLayout == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates unchanged, so a view missing inside the
      // included layout also fails this bind.
      GeneralOverviewBinding binding_questionnaireListListLayout = GeneralOverviewBinding.bind(questionnaireListListLayout);

      return new FragmentQuestionnaireListBinding((FrameLayout) rootView,
          binding_questionnaireListListLayout);
    }
    // getResourceName gives the full package:type/entry name of the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
