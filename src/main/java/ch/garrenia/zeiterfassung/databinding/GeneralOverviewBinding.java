/*
 * Inflates or wraps the general overview layout that other screens include, and exposes its list,
 * refresh layout and no-data view. The list tab's binding reaches this through bind with the
 * included view, so the checks here run as part of that outer bind. Each required child is looked
 * up in turn, the no-data include being wrapped in its own binding. An instance is built only when
 * all three were found.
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
 * View binding for general_overview, the list the overview screens include: the swipe-to-refresh
 * layout, its recycler view and the "no data" layout.
 */
public final class GeneralOverviewBinding implements ViewBinding {
  /**
   * getRoot returns this. When this layout is included, it is the view the including binding found
   * by the include's id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding of the included no-data layout. It exposes only that layout's LinearLayout
   * root.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding generalOverviewListNoDataLayout;

  @NonNull
  public final RecyclerView generalOverviewListRecyclerView;

  @NonNull
  public final SwipeRefreshLayout generalOverviewListSwipeRefreshLayout;

  private GeneralOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutNoDataAvailableBinding generalOverviewListNoDataLayout,
      @NonNull RecyclerView generalOverviewListRecyclerView,
      @NonNull SwipeRefreshLayout generalOverviewListSwipeRefreshLayout) {
    this.rootView = rootView;
    this.generalOverviewListNoDataLayout = generalOverviewListNoDataLayout;
    this.generalOverviewListRecyclerView = generalOverviewListRecyclerView;
    this.generalOverviewListSwipeRefreshLayout = generalOverviewListSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes are left unresolved until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching makes the inflater return the root itself, which bind expects. Attaching is
    // done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.general_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralOverviewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.general_overview_list_no_data_layout;
      View generalOverviewListNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (generalOverviewListNoDataLayout == null) {
        break missingId;
      }
      // LayoutNoDataAvailableBinding.bind only casts, so the include's root must be a
      // LinearLayout, or this fails with ClassCastException instead of a missing-view message.
      LayoutNoDataAvailableBinding binding_generalOverviewListNoDataLayout = LayoutNoDataAvailableBinding.bind(generalOverviewListNoDataLayout);

      id = R.id.general_overview_list_recycler_view;
      RecyclerView generalOverviewListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (generalOverviewListRecyclerView == null) {
        break missingId;
      }

      id = R.id.general_overview_list_swipe_refresh_layout;
      SwipeRefreshLayout generalOverviewListSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (generalOverviewListSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout. When this is reached through an include, that
      // include's root must therefore be a ConstraintLayout.
      return new GeneralOverviewBinding((ConstraintLayout) rootView,
          binding_generalOverviewListNoDataLayout, generalOverviewListRecyclerView,
          generalOverviewListSwipeRefreshLayout);
    }
    // id names the lookup that broke out. For example, a layout lacking the refresh layout reports
    // general_overview_list_swipe_refresh_layout by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
