/*
 * Inflates the news detail layout and holds its document RecyclerView and its WebView as typed
 * fields. Callers go through inflate, which ends in bind, or call bind on a view inflated
 * elsewhere. bind alone reaches the private constructor, so a returned object has both views, and
 * an absent child instead ends in a NullPointerException with its resource name.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_news_detail: the WebView with the news text and the list of its
 * documents, of which one is shown at a time.
 */
public final class FragmentNewsDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView newsDetailDocumentListRecyclerView;

  @NonNull
  public final WebView newsDetailWebView;

  private FragmentNewsDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView newsDetailDocumentListRecyclerView,
      @NonNull WebView newsDetailWebView) {
    this.rootView = rootView;
    this.newsDetailDocumentListRecyclerView = newsDetailDocumentListRecyclerView;
    this.newsDetailWebView = newsDetailWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated root, which bind needs; attaching is done
    // by hand, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on a break it names the child just tried, the
    // RecyclerView first if both are absent.
    missingId: {
      id = R.id.news_detail_document_list_recycler_view;
      RecyclerView newsDetailDocumentListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailDocumentListRecyclerView == null) {
        break missingId;
      }

      id = R.id.news_detail_web_view;
      WebView newsDetailWebView = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailWebView == null) {
        break missingId;
      }

      return new FragmentNewsDetailBinding((ConstraintLayout) rootView,
          newsDetailDocumentListRecyclerView, newsDetailWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
