/*
 * Binds the task detail screen so callers can fill the task's rows through its list and handle the
 * done button. inflate builds the tree from fragment_task_detail and passes it to bind. bind
 * resolves the button and then the list by ID and returns an instance only when both exist.
 * Otherwise it throws a NullPointerException naming the missing ID.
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
 * View binding for fragment_task_detail: the list of the task's rows and the "done" button.
 */
public final class FragmentTaskDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button taskDetailDoneButton;

  @NonNull
  public final RecyclerView taskDetailRecyclerView;

  /**
   * Private; instances come only from bind, with both views already resolved.
   */
  private FragmentTaskDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button taskDetailDoneButton,
      @NonNull RecyclerView taskDetailRecyclerView) {
    this.rootView = rootView;
    this.taskDetailDoneButton = taskDetailDoneButton;
    this.taskDetailRecyclerView = taskDetailRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent for layout parameters without attaching. attachToParent true requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.fragment_task_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskDetailBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup just made. If the done button is found but the list is not, the
    // message names task_detail_recycler_view.
    int id;
    missingId: {
      id = R.id.task_detail_done_button;
      Button taskDetailDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailDoneButton == null) {
        break missingId;
      }

      id = R.id.task_detail_recycler_view;
      // The layout must declare this view as an androidx RecyclerView or a subclass, or this
      // assignment throws ClassCastException.
      RecyclerView taskDetailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailRecyclerView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new FragmentTaskDetailBinding((ConstraintLayout) rootView, taskDetailDoneButton, taskDetailRecyclerView);
    }
    // getResourceName gives the full name of the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
