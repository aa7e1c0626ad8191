/*
 * Inflates or wraps the checklist fragment layout and exposes its FrameLayout root, its
 * RecyclerView and the included no-data view as final fields. Both inflate overloads lead to bind.
 * bind looks each required child up by id, then either builds the holder through the private
 * constructor or throws, naming the first id it could not find. The fields are final, so a binding
 * stays tied to the one view tree it was built from.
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
 * View binding for fragment_quality_report_checklist, the checklists of the chosen customer: a
 * FrameLayout root around the list and the included "no data" view.
 */
public final class FragmentQualityReportChecklistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Built in bind by handing the included child view to LayoutNoDataAvailableBinding.bind, so the
   * views of the included layout are reached through this nested binding.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding qualityReportChecklistNoDataLayout;

  @NonNull
  public final RecyclerView qualityReportChecklistRecyclerView;

  private FragmentQualityReportChecklistBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutNoDataAvailableBinding qualityReportChecklistNoDataLayout,
      @NonNull RecyclerView qualityReportChecklistRecyclerView) {
    this.rootView = rootView;
    this.qualityReportChecklistNoDataLayout = qualityReportChecklistNoDataLayout;
    this.qualityReportChecklistRecyclerView = qualityReportChecklistRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityReportChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes are not turned into layout parameters
    // until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQualityReportChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent with attachToRoot false, so the parent can supply layout parameters
    // for the root while attaching stays under this method's control.
    View root = inflater.inflate(R.layout.fragment_quality_report_checklist, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree already inflated from this layout, not only on trees inflated by the
   * methods above.
   */
  @NonNull
  public static FragmentQualityReportChecklistBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labelled block
    // leaves id holding the first required view that was missing; lookups stop at the first miss.
    missingId: {
      id = R.id.quality_report_checklist_no_data_layout;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no child carries the id.
      View qualityReportChecklistNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportChecklistNoDataLayout == null) {
        break missingId;
      }
      LayoutNoDataAvailableBinding binding_qualityReportChecklistNoDataLayout = LayoutNoDataAvailableBinding.bind(qualityReportChecklistNoDataLayout);

      id = R.id.quality_report_checklist_recycler_view;
      RecyclerView qualityReportChecklistRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportChecklistRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; a tree with another root type fails
      // here with a ClassCastException.
      return new FragmentQualityReportChecklistBinding((FrameLayout) rootView,
          binding_qualityReportChecklistNoDataLayout, qualityReportChecklistRecyclerView);
    }
    // Reached only after a break. getResourceName turns the numeric id into its resource name; for
    // example, a missing list puts the name of quality_report_checklist_recycler_view into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
