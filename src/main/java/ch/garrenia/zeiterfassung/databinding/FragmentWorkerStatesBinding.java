/*
 * Inflates or wraps the worker states layout and exposes its list, its swipe-to-refresh layout and
 * the included no-data view. bind looks up the include first and binds it as a
 * LayoutNoDataAvailableBinding, then the recycler and refresh views. It throws with the resource
 * name of the first view that is missing, so an instance always holds all three.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_worker_states (time log QR): the uploads of the scans in a list that
 * a swipe reloads, and the "no data" view shown when there are none.
 */
public final class FragmentWorkerStatesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a nested binding because the view is an include. Its getRoot is the view found under
   * worker_states_no_data_layout.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding workerStatesNoDataLayout;

  /**
   * The list and the refresh layout are looked up separately by id from the root. Neither
   * reference is derived from the other.
   */
  @NonNull
  public final RecyclerView workerStatesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout workerStatesSwipeRefreshLayout;

  private FragmentWorkerStatesBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutNoDataAvailableBinding workerStatesNoDataLayout,
      @NonNull RecyclerView workerStatesRecyclerView,
      @NonNull SwipeRefreshLayout workerStatesSwipeRefreshLayout) {
    this.rootView = rootView;
    this.workerStatesNoDataLayout = workerStatesNoDataLayout;
    this.workerStatesRecyclerView = workerStatesRecyclerView;
    this.workerStatesSwipeRefreshLayout = workerStatesSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkerStatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkerStatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the new root only because attach is false here; a parent, if wanted, is
    // joined below and must then be non-null.
    View root = inflater.inflate(R.layout.fragment_worker_states, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkerStatesBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. A layout missing both the include and the list reports the
    // include, because it is checked first.
    missingId: {
      id = R.id.worker_states_no_data_layout;
      View workerStatesNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (workerStatesNoDataLayout == null) {
        break missingId;
      }
      // The nested bind only casts the found view to LinearLayout, so the include's root must be
      // one, or this throws ClassCastException rather than the missing-view error.
      LayoutNoDataAvailableBinding binding_workerStatesNoDataLayout = LayoutNoDataAvailableBinding.bind(workerStatesNoDataLayout);

      id = R.id.worker_states_recycler_view;
      RecyclerView workerStatesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (workerStatesRecyclerView == null) {
        break missingId;
      }

      id = R.id.worker_states_swipe_refresh_layout;
      SwipeRefreshLayout workerStatesSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (workerStatesSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout, as getRoot declares.
      return new FragmentWorkerStatesBinding((FrameLayout) rootView,
          binding_workerStatesNoDataLayout, workerStatesRecyclerView,
          workerStatesSwipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
