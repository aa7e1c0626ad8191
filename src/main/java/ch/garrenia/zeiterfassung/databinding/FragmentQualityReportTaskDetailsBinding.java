/*
 * Inflates or wraps the task-details layout and exposes its ConstraintLayout root, the
 * RecyclerView, the included no-data view and a button. Both inflate overloads lead to bind, which
 * checks the three children in a fixed order. bind builds the holder through the private
 * constructor or throws, naming the first missing id. Filling the list and handling the button are
 * left to the caller.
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
 * View binding for fragment_quality_report_task_details: the rating rows of one task and its save
 * button.
 */
public final class FragmentQualityReportTaskDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView taskDetailsDetailsRecyclerView;

  /**
   * Nested binding made in bind from the included child view, so the no-data layout's own views
   * are reached through it.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding taskDetailsNoDataLayout;

  @NonNull
  public final Button taskDetailsSaveButton;

  private FragmentQualityReportTaskDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView taskDetailsDetailsRecyclerView,
      @NonNull LayoutNoDataAvailableBinding taskDetailsNoDataLayout,
      @NonNull Button taskDetailsSaveButton) {
    this.rootView = rootView;
    this.taskDetailsDetailsRecyclerView = taskDetailsDetailsRecyclerView;
    this.taskDetailsNoDataLayout = taskDetailsNoDataLayout;
    this.taskDetailsSaveButton = taskDetailsSaveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityReportTaskDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQualityReportTaskDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the parent serve only for layout parameters; attaching happens in
    // the next step.
    View root = inflater.inflate(R.layout.fragment_quality_report_task_details, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityReportTaskDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each id is written before its lookup, so a break leaves id at the first missing child, in
    // the order list, no-data layout, button.
    missingId: {
      id = R.id.task_details_details_recycler_view;
      RecyclerView taskDetailsDetailsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailsDetailsRecyclerView == null) {
        break missingId;
      }

      id = R.id.task_details_no_data_layout;
      // findChildViewById searches the children of rootView and returns null when none matches;
      // the included view is then wrapped before the button is searched.
      View taskDetailsNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailsNoDataLayout == null) {
        break missingId;
      }
      LayoutNoDataAvailableBinding binding_taskDetailsNoDataLayout = LayoutNoDataAvailableBinding.bind(taskDetailsNoDataLayout);

      id = R.id.task_details_save_button;
      // The generic result of findChildViewById is assigned to Button, so a child with this id but
      // another view type throws ClassCastException.
      Button taskDetailsSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailsSaveButton == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; another root type fails with ClassCastException.
      return new FragmentQualityReportTaskDetailsBinding((ConstraintLayout) rootView,
          taskDetailsDetailsRecyclerView, binding_taskDetailsNoDataLayout, taskDetailsSaveButton);
    }
    // Reached only through a break. For example, a missing button puts the resource name of
    // task_details_save_button into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
