/*
 * Inflates or wraps the overview fragment layout and holds its ConstraintLayout root, floating
 * action button, TabLayout and ViewPager2. The two inflate overloads lead to bind, which finds the
 * three children in a fixed order. bind then builds the holder, or throws naming the first child
 * it could not find. This class only keeps references: wiring the tabs, the pager and the button
 * is up to the caller.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for fragment_quality_report_overview: the open / closed tabs with their pager, and the
 * button that starts a new report.
 */
public final class FragmentQualityReportOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton qualityReportOverviewFab;

  @NonNull
  public final TabLayout qualityReportOverviewTabLayout;

  @NonNull
  public final ViewPager2 qualityReportOverviewViewPager;

  private FragmentQualityReportOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton qualityReportOverviewFab,
      @NonNull TabLayout qualityReportOverviewTabLayout,
      @NonNull ViewPager2 qualityReportOverviewViewPager) {
    this.rootView = rootView;
    this.qualityReportOverviewFab = qualityReportOverviewFab;
    this.qualityReportOverviewTabLayout = qualityReportOverviewTabLayout;
    this.qualityReportOverviewViewPager = qualityReportOverviewViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityReportOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root has no layout parameters from a
    // container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQualityReportOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even with a parent, so the parent only shapes the root's layout
    // parameters and attaching happens explicitly below.
    View root = inflater.inflate(R.layout.fragment_quality_report_overview, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityReportOverviewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out of this block leaves it at the first
    // missing child: button, then tabs, then pager.
    missingId: {
      id = R.id.quality_report_overview_fab;
      // findChildViewById looks only among the children of rootView and returns null if none has
      // the id.
      FloatingActionButton qualityReportOverviewFab = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportOverviewFab == null) {
        break missingId;
      }

      id = R.id.quality_report_overview_tab_layout;
      TabLayout qualityReportOverviewTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportOverviewTabLayout == null) {
        break missingId;
      }

      id = R.id.quality_report_overview_view_pager;
      ViewPager2 qualityReportOverviewViewPager = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportOverviewViewPager == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new FragmentQualityReportOverviewBinding((ConstraintLayout) rootView,
          qualityReportOverviewFab, qualityReportOverviewTabLayout, qualityReportOverviewViewPager);
    }
    // Runs only after a break. For example, a layout without the pager reports the resource name
    // of quality_report_overview_view_pager in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
