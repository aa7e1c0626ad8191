/*
 * Inflates the overview layout and gathers its floating add button, its RecyclerView and the
 * binding of its included empty-state layout. inflate hands the new root to bind, which looks the
 * three children up in order, wraps the included one and builds the object through the private
 * constructor. The first child not found stops bind with a NullPointerException naming its
 * resource, so an instance never has a null field.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding for fragment_overview (time log): the list of the user's own entries, the "no data"
 * view shown when it is empty and the button that starts a new entry.
 */
public final class FragmentOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton overviewAddNewButton;

  @NonNull
  public final LayoutNoDataAvailableBinding overviewNoDataLayout;

  @NonNull
  public final RecyclerView overviewRecyclerView;

  private FragmentOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton overviewAddNewButton,
      @NonNull LayoutNoDataAvailableBinding overviewNoDataLayout,
      @NonNull RecyclerView overviewRecyclerView) {
    this.rootView = rootView;
    this.overviewAddNewButton = overviewAddNewButton;
    this.overviewNoDataLayout = overviewNoDataLayout;
    this.overviewRecyclerView = overviewRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so that the inflated root, not the parent, goes to bind;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOverviewBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups share id; if, say, the button is found but the empty-state layout is not,
    // the empty-state layout's name is the one reported.
    missingId: {
      id = R.id.overview_add_new_button;
      FloatingActionButton overviewAddNewButton = ViewBindings.findChildViewById(rootView, id);
      if (overviewAddNewButton == null) {
        break missingId;
      }

      id = R.id.overview_no_data_layout;
      View overviewNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (overviewNoDataLayout == null) {
        break missingId;
      }
      LayoutNoDataAvailableBinding binding_overviewNoDataLayout = LayoutNoDataAvailableBinding.bind(overviewNoDataLayout);

      id = R.id.overview_recycler_view;
      RecyclerView overviewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (overviewRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentOverviewBinding((ConstraintLayout) rootView, overviewAddNewButton,
          binding_overviewNoDataLayout, overviewRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
