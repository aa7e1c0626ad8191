/*
 * Holds typed references to the root ConstraintLayout and to the RecyclerView and title TextView
 * of the app_info layout. Both inflate overloads inflate the layout and pass the root to bind,
 * which finds each child by id and builds the binding, or throws naming the first missing id.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

public final class AppInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView appInfoRecyclerView;

  @NonNull
  public final TextView appInfoTitle;

  private AppInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView appInfoRecyclerView, @NonNull TextView appInfoTitle) {
    this.rootView = rootView;
    this.appInfoRecyclerView = appInfoRecyclerView;
    this.appInfoTitle = appInfoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; parent only supplies layout parameters, so the
    // returned view is the layout's own root, which bind expects.
    View root = inflater.inflate(R.layout.app_info, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppInfoBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.app_info_recycler_view;
      RecyclerView appInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.app_info_title;
      TextView appInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (appInfoTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new AppInfoBinding((ConstraintLayout) rootView, appInfoRecyclerView, appInfoTitle);
    }
    // id still holds the lookup that failed, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
