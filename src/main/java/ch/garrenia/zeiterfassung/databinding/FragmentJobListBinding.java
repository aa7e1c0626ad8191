/*
 * Inflates the job list layout and collects its RecyclerView and its included empty-state layout,
 * the latter wrapped in its own binding. inflate passes through bind, which alone reaches the
 * private constructor and throws a NullPointerException naming the first child it cannot find, so
 * a returned object always has every field set.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_job_list: the list of jobs and the "no data" view shown when it
 * is empty.
 */
public final class FragmentJobListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding made from the included view rather than the view itself.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding jobListNoDataLayout;

  @NonNull
  public final RecyclerView jobListRecyclerView;

  private FragmentJobListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutNoDataAvailableBinding jobListNoDataLayout,
      @NonNull RecyclerView jobListRecyclerView) {
    this.rootView = rootView;
    this.jobListNoDataLayout = jobListNoDataLayout;
    this.jobListRecyclerView = jobListRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; attaching happens below and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_job_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, empty-state layout first, so if both children are absent its
    // id is the one reported.
    missingId: {
      id = R.id.job_list_no_data_layout;
      View jobListNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (jobListNoDataLayout == null) {
        break missingId;
      }
      // The nested binding is built only once the view was found, so it is never given null.
      LayoutNoDataAvailableBinding binding_jobListNoDataLayout = LayoutNoDataAvailableBinding.bind(jobListNoDataLayout);

      id = R.id.job_list_recycler_view;
      RecyclerView jobListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (jobListRecyclerView == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentJobListBinding((ConstraintLayout) rootView, binding_jobListNoDataLayout,
          jobListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
