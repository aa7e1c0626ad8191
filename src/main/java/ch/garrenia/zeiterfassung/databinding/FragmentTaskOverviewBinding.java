/*
 * Inflates or wraps the task overview layout and hands out typed references to its three views, so
 * callers need no view lookups of their own. Both inflate overloads end in bind. bind searches the
 * root for each required child in turn and throws with the missing view's resource name, so an
 * instance exists only when every view was found. The references are set once in the private
 * constructor and never change.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for fragment_task_overview: the Open / Mine / Done tabs with their pager, and the
 * button that creates a task.
 */
public final class FragmentTaskOverviewBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to ConstraintLayout, so a layout whose
   * root has another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton taskOverviewAddButton;

  @NonNull
  public final TabLayout taskOverviewTabLayout;

  @NonNull
  public final ViewPager2 taskOverviewViewPager;

  private FragmentTaskOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton taskOverviewAddButton,
      @NonNull TabLayout taskOverviewTabLayout,
      @NonNull ViewPager2 taskOverviewViewPager) {
    this.rootView = rootView;
    this.taskOverviewAddButton = taskOverviewAddButton;
    this.taskOverviewTabLayout = taskOverviewTabLayout;
    this.taskOverviewViewPager = taskOverviewViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have nothing to resolve against, so the
    // caller sizes and places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent, and bind gets the right view. Attaching is done by hand below, so attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_task_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskOverviewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break reports exactly the view that was missing.
    // For example, if the button is found but the tab layout is not, the message names the tab
    // layout's id.
    missingId: {
      id = R.id.task_overview_add_button;
      ExtendedFloatingActionButton taskOverviewAddButton = ViewBindings.findChildViewById(rootView, id);
      if (taskOverviewAddButton == null) {
        break missingId;
      }

      id = R.id.task_overview_tab_layout;
      TabLayout taskOverviewTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (taskOverviewTabLayout == null) {
        break missingId;
      }

      id = R.id.task_overview_view_pager;
      ViewPager2 taskOverviewViewPager = ViewBindings.findChildViewById(rootView, id);
      if (taskOverviewViewPager == null) {
        break missingId;
      }

      return new FragmentTaskOverviewBinding((ConstraintLayout) rootView, taskOverviewAddButton, taskOverviewTabLayout, taskOverviewViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
