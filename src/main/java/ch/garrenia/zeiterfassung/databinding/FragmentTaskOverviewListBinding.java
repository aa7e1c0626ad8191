/*
 * Inflates or wraps the list tab's layout and exposes the included general overview as a nested
 * binding rather than as a plain view. bind finds the include by its id and hands it to
 * GeneralOverviewBinding.bind. The list, refresh and no-data views inside it are therefore checked
 * in the same call, and a missing one stops the whole bind.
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
 * View binding for fragment_task_overview_list, one tab of the task overview: a FrameLayout root
 * around the included general overview list.
 */
public final class FragmentTaskOverviewListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The nested binding's getRoot is the view found under task_overview_list_layout, not this
   * layout's FrameLayout root.
   */
  @NonNull
  public final GeneralOverviewBinding taskOverviewListLayout;

  private FragmentTaskOverviewListBinding(@NonNull FrameLayout rootView,
      @NonNull GeneralOverviewBinding taskOverviewListLayout) {
    this.rootView = rootView;
    this.taskOverviewListLayout = taskOverviewListLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskOverviewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskOverviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value the inflated root, which bind needs;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_task_overview_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskOverviewListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.task_overview_list_layout;
      View taskOverviewListLayout = ViewBindings.findChildViewById(rootView, id);
      if (taskOverviewListLayout == null) {
        break missingId;
      }
      // The nested bind checks the include's own children and throws with their ids before this
      // binding is built. A failure there is reported by GeneralOverviewBinding, not by the label
      // below.
      GeneralOverviewBinding binding_taskOverviewListLayout = GeneralOverviewBinding.bind(taskOverviewListLayout);

      return new FragmentTaskOverviewListBinding((FrameLayout) rootView, binding_taskOverviewListLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
