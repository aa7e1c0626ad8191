/*
 * Inflates the news list layout and keeps its RecyclerView and the binding of its included
 * empty-state layout. Every path to an instance goes through bind, which finds each child by id,
 * wraps the included one, and throws a NullPointerException naming the first absent child. The
 * constructor is private, so no instance has a missing field.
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
 * View binding for fragment_news_list: the list of news cards and the "no data" view shown when it
 * is empty.
 */
public final class FragmentNewsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A binding built over the included view, not the view itself.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding newsListNoDataLayout;

  @NonNull
  public final RecyclerView newsListRecyclerView;

  private FragmentNewsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutNoDataAvailableBinding newsListNoDataLayout,
      @NonNull RecyclerView newsListRecyclerView) {
    this.rootView = rootView;
    this.newsListNoDataLayout = newsListNoDataLayout;
    this.newsListRecyclerView = newsListRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root it returns is the one bind expects; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_news_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.news_list_no_data_layout;
      View newsListNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (newsListNoDataLayout == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the nested bind never sees null.
      LayoutNoDataAvailableBinding binding_newsListNoDataLayout = LayoutNoDataAvailableBinding.bind(newsListNoDataLayout);

      id = R.id.news_list_recycler_view;
      RecyclerView newsListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (newsListRecyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, else the cast throws ClassCastException.
      return new FragmentNewsListBinding((ConstraintLayout) rootView, binding_newsListNoDataLayout,
          newsListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
