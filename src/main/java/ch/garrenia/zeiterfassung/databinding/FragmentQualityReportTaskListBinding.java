/*
 * Inflates or wraps the task-list fragment layout and gives typed access to its ConstraintLayout
 * root, the RecyclerView, the included no-data view and three buttons. The inflate overloads end
 * in bind, which looks up the five required children in a fixed order. bind then builds the holder
 * through the private constructor or throws with the resource name of the first id it could not
 * find. Listeners and list contents are set by the caller on the exposed fields.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_quality_report_task_list: the tasks of the current report and the
 * buttons that submit, keep or delete it.
 */
public final class FragmentQualityReportTaskListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button qualityReportTaskListDeleteButton;

  /**
   * Built in bind by wrapping the included child view in LayoutNoDataAvailableBinding, so its
   * inner views are reached through this nested binding.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding qualityReportTaskListNoDataLayout;

  @NonNull
  public final RecyclerView qualityReportTaskListRecyclerView;

  @NonNull
  public final Button qualityReportTaskListSaveButton;

  @NonNull
  public final Button qualityReportTaskListSubmitButton;

  private FragmentQualityReportTaskListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button qualityReportTaskListDeleteButton,
      @NonNull LayoutNoDataAvailableBinding qualityReportTaskListNoDataLayout,
      @NonNull RecyclerView qualityReportTaskListRecyclerView,
      @NonNull Button qualityReportTaskListSaveButton,
      @NonNull Button qualityReportTaskListSubmitButton) {
    this.rootView = rootView;
    this.qualityReportTaskListDeleteButton = qualityReportTaskListDeleteButton;
    this.qualityReportTaskListNoDataLayout = qualityReportTaskListNoDataLayout;
    this.qualityReportTaskListRecyclerView = qualityReportTaskListRecyclerView;
    this.qualityReportTaskListSaveButton = qualityReportTaskListSaveButton;
    this.qualityReportTaskListSubmitButton = qualityReportTaskListSubmitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityReportTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout_ attributes remain unapplied until it
    // joins a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQualityReportTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters can be created for the root; attachToRoot
    // false leaves adding the view to the check below.
    View root = inflater.inflate(R.layout.fragment_quality_report_task_list, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityReportTaskListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it at the first missing child. The order
    // is: delete button, no-data layout, list, save button, submit button.
    missingId: {
      id = R.id.quality_report_task_list_delete_button;
      // findChildViewById searches only the children of rootView; the generic result is assigned
      // to Button, so a child of another type with this id throws ClassCastException.
      Button qualityReportTaskListDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportTaskListDeleteButton == null) {
        break missingId;
      }

      id = R.id.quality_report_task_list_no_data_layout;
      // A null here stops binding before the list and the save and submit buttons are searched.
      View qualityReportTaskListNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportTaskListNoDataLayout == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding as soon as it is found, before the
      // remaining lookups.
      LayoutNoDataAvailableBinding binding_qualityReportTaskListNoDataLayout = LayoutNoDataAvailableBinding.bind(qualityReportTaskListNoDataLayout);

      id = R.id.quality_report_task_list_recycler_view;
      RecyclerView qualityReportTaskListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportTaskListRecyclerView == null) {
        break missingId;
      }

      id = R.id.quality_report_task_list_save_button;
      Button qualityReportTaskListSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportTaskListSaveButton == null) {
        break missingId;
      }

      id = R.id.quality_report_task_list_submit_button;
      Button qualityReportTaskListSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportTaskListSubmitButton == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type fails here with
      // ClassCastException.
      return new FragmentQualityReportTaskListBinding((ConstraintLayout) rootView,
          qualityReportTaskListDeleteButton, binding_qualityReportTaskListNoDataLayout,
          qualityReportTaskListRecyclerView, qualityReportTaskListSaveButton,
          qualityReportTaskListSubmitButton);
    }
    // Only reached after a break. For example, if both the list and the submit button are missing,
    // only quality_report_task_list_recycler_view is named, because the list is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
