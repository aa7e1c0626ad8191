/*
 * Holds the emergency numbers screen's views under a ConstraintLayout root: a RecyclerView, a
 * SwipeRefreshLayout and an included no-data layout wrapped in LayoutNoDataAvailableBinding. The
 * inflate methods build the tree from fragment_emergency_numbers and then call bind, which fills
 * every field or throws. The binding only stores the views; refresh handling and the choice
 * between the list and the no-data view are left to the caller.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * Holds the views of fragment_emergency_numbers: the list inside its swipe-to-refresh layout and
 * the "no data" view.
 */
public final class FragmentEmergencyNumbersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included layout, so its inner views are reached through this field's
   * own fields.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding emergencyNumbersListNoDataLayout;

  @NonNull
  public final RecyclerView emergencyNumbersListRecyclerView;

  /**
   * SwipeRefreshLayout shows its spinner and calls its listener on a pull gesture; setting the
   * listener and clearing the refreshing state is up to callers.
   */
  @NonNull
  public final SwipeRefreshLayout emergencyNumbersListSwipeRefreshLayout;

  private FragmentEmergencyNumbersBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutNoDataAvailableBinding emergencyNumbersListNoDataLayout,
      @NonNull RecyclerView emergencyNumbersListRecyclerView,
      @NonNull SwipeRefreshLayout emergencyNumbersListSwipeRefreshLayout) {
    this.rootView = rootView;
    this.emergencyNumbersListNoDataLayout = emergencyNumbersListNoDataLayout;
    this.emergencyNumbersListRecyclerView = emergencyNumbersListRecyclerView;
    this.emergencyNumbersListSwipeRefreshLayout = emergencyNumbersListSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmergencyNumbersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmergencyNumbersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_emergency_numbers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmergencyNumbersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emergency_numbers_list_no_data_layout;
      View emergencyNumbersListNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyNumbersListNoDataLayout == null) {
        break missingId;
      }
      // The no-data layout is bound before the list and the refresh layout are looked up, so a
      // view absent inside it throws from LayoutNoDataAvailableBinding.bind even when later views
      // are also absent.
      LayoutNoDataAvailableBinding binding_emergencyNumbersListNoDataLayout = LayoutNoDataAvailableBinding.bind(emergencyNumbersListNoDataLayout);

      // From here id is reset for each lookup, so a later failure reports the RecyclerView or the
      // refresh layout, never the no-data layout.
      id = R.id.emergency_numbers_list_recycler_view;
      RecyclerView emergencyNumbersListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (emergencyNumbersListRecyclerView == null) {
        break missingId;
      }

      id = R.id.emergency_numbers_list_swipe_refresh_layout;
      SwipeRefreshLayout emergencyNumbersListSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyNumbersListSwipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentEmergencyNumbersBinding((ConstraintLayout) rootView,
          binding_emergencyNumbersListNoDataLayout, emergencyNumbersListRecyclerView,
          emergencyNumbersListSwipeRefreshLayout);
    }
    // Only a break reaches this line; e.g. if the refresh layout is absent, the message ends with
    // the name of emergency_numbers_list_swipe_refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
