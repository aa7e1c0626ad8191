/*
 * Inflates or wraps the closed-reports tab layout and exposes its FrameLayout root, the
 * RecyclerView and the included no-data view. Both inflate overloads end in bind, which finds the
 * two required children by id. bind then either builds the holder through the private constructor
 * or throws with the name of the first missing id.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_quality_report_overview_closed, the tab of the submitted reports: a
 * FrameLayout root around the list and the included "no data" view.
 */
public final class FragmentQualityReportOverviewClosedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding built in bind from the included child view, so the no-data layout's own views
   * are reached through it.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding qualityReportOverviewClosedNoDataLayout;

  @NonNull
  public final RecyclerView qualityReportOverviewClosedRecyclerView;

  private FragmentQualityReportOverviewClosedBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutNoDataAvailableBinding qualityReportOverviewClosedNoDataLayout,
      @NonNull RecyclerView qualityReportOverviewClosedRecyclerView) {
    this.rootView = rootView;
    this.qualityReportOverviewClosedNoDataLayout = qualityReportOverviewClosedNoDataLayout;
    this.qualityReportOverviewClosedRecyclerView = qualityReportOverviewClosedRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityReportOverviewClosedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes stay unused until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQualityReportOverviewClosedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters; attachToRoot false leaves attaching
    // to the check below.
    View root = inflater.inflate(R.layout.fragment_quality_report_overview_closed, parent, false);
    // With attachToParent true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityReportOverviewClosedBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so after a break id holds the first missing child,
    // checked in the order no-data layout, then list.
    missingId: {
      id = R.id.quality_report_overview_closed_no_data_layout;
      // findChildViewById searches the children of rootView only; a null means the included layout
      // is absent, and the list is then not looked up at all.
      View qualityReportOverviewClosedNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportOverviewClosedNoDataLayout == null) {
        break missingId;
      }
      LayoutNoDataAvailableBinding binding_qualityReportOverviewClosedNoDataLayout = LayoutNoDataAvailableBinding.bind(qualityReportOverviewClosedNoDataLayout);

      id = R.id.quality_report_overview_closed_recycler_view;
      RecyclerView qualityReportOverviewClosedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportOverviewClosedRecyclerView == null) {
        break missingId;
      }

      // Casting to FrameLayout fails with ClassCastException if the layout's root is another type.
      return new FragmentQualityReportOverviewClosedBinding((FrameLayout) rootView,
          binding_qualityReportOverviewClosedNoDataLayout, qualityReportOverviewClosedRecyclerView);
    }
    // Reached only through a break. For example, a missing list turns id into the name of
    // quality_report_overview_closed_recycler_view for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
