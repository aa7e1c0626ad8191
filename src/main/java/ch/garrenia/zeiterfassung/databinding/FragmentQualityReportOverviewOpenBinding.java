/*
 * Inflates or wraps the open-reports tab layout and holds its FrameLayout root, RecyclerView and
 * included no-data view. inflate always ends in bind. bind checks the two required children in a
 * fixed order, then constructs the holder or throws a NullPointerException naming the first id
 * that was not found.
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
 * View binding for fragment_quality_report_overview_open, the tab of the local, unsent reports: a
 * FrameLayout root around the list and the included "no data" view.
 */
public final class FragmentQualityReportOverviewOpenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Created in bind by wrapping the included child view in LayoutNoDataAvailableBinding; its inner
   * views are reached through this nested binding.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding qualityReportOverviewOpenNoDataLayout;

  @NonNull
  public final RecyclerView qualityReportOverviewOpenRecyclerView;

  private FragmentQualityReportOverviewOpenBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutNoDataAvailableBinding qualityReportOverviewOpenNoDataLayout,
      @NonNull RecyclerView qualityReportOverviewOpenRecyclerView) {
    this.rootView = rootView;
    this.qualityReportOverviewOpenNoDataLayout = qualityReportOverviewOpenNoDataLayout;
    this.qualityReportOverviewOpenRecyclerView = qualityReportOverviewOpenRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityReportOverviewOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root carries no container layout
    // parameters yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQualityReportOverviewOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent provide layout parameters without adding
    // the root; adding is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_quality_report_overview_open, parent, false);
    // parent must not be null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityReportOverviewOpenBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so when the block is left by break it identifies the
    // first required child that was missing.
    missingId: {
      id = R.id.quality_report_overview_open_no_data_layout;
      // Only children of rootView are searched; a null result means no child has this id.
      View qualityReportOverviewOpenNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportOverviewOpenNoDataLayout == null) {
        break missingId;
      }
      LayoutNoDataAvailableBinding binding_qualityReportOverviewOpenNoDataLayout = LayoutNoDataAvailableBinding.bind(qualityReportOverviewOpenNoDataLayout);

      id = R.id.quality_report_overview_open_recycler_view;
      RecyclerView qualityReportOverviewOpenRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportOverviewOpenRecyclerView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type causes a ClassCastException.
      return new FragmentQualityReportOverviewOpenBinding((FrameLayout) rootView,
          binding_qualityReportOverviewOpenNoDataLayout, qualityReportOverviewOpenRecyclerView);
    }
    // Only reached after a break. For example, a missing no-data layout reports the name of
    // quality_report_overview_open_no_data_layout, and the list is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
