/*
 * Inflates or wraps the web view layout and exposes its one WebView. bind throws with that view's
 * resource name if no descendant of the root carries its id.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_web_view: a FrameLayout root holding the module's WebView.
 */
public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The lookup searches the root's children, so the WebView must sit inside the FrameLayout; a
   * layout whose root is the WebView itself would not be found.
   */
  @NonNull
  public final WebView webViewModuleWebView;

  private FragmentWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull WebView webViewModuleWebView) {
    this.rootView = rootView;
    this.webViewModuleWebView = webViewModuleWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here lets bind get the inflated root. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.web_view_module_web_view;
      WebView webViewModuleWebView = ViewBindings.findChildViewById(rootView, id);
      if (webViewModuleWebView == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, matching getRoot's declared type.
      return new FragmentWebViewBinding((FrameLayout) rootView, webViewModuleWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
