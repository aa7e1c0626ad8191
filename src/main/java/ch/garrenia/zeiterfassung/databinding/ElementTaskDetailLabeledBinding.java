/*
 * Holds the LinearLayout root of element_task_detail_labeled and its label and value TextViews,
 * found once so callers need no further lookups. The inflate overloads inflate the layout and pass
 * the root to bind. bind finds both TextViews by id, label first and then value, and throws a
 * NullPointerException naming the first one that is absent.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for element_task_detail_labeled, a task detail row: a label and its value.
 */
public final class ElementTaskDetailLabeledBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView taskDetailLabeledElementLabel;

  @NonNull
  public final TextView taskDetailLabeledElementValue;

  private ElementTaskDetailLabeledBinding(@NonNull LinearLayout rootView,
      @NonNull TextView taskDetailLabeledElementLabel,
      @NonNull TextView taskDetailLabeledElementValue) {
    this.rootView = rootView;
    this.taskDetailLabeledElementLabel = taskDetailLabeledElementLabel;
    this.taskDetailLabeledElementValue = taskDetailLabeledElementValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementTaskDetailLabeledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementTaskDetailLabeledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView lets the parent's layout parameters apply
    // either way; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.element_task_detail_labeled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementTaskDetailLabeledBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared error path below, with id still
    // set to the id that failed.
    missingId: {
      id = R.id.task_detail_labeled_element_label;
      TextView taskDetailLabeledElementLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailLabeledElementLabel == null) {
        break missingId;
      }

      id = R.id.task_detail_labeled_element_value;
      TextView taskDetailLabeledElementValue = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailLabeledElementValue == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a LinearLayout fails this cast.
      return new ElementTaskDetailLabeledBinding((LinearLayout) rootView, taskDetailLabeledElementLabel, taskDetailLabeledElementValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
