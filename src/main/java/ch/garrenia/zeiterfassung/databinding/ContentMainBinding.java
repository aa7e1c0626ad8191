/*
 * Binds the content_main layout. bind looks up the loading screen and the nav host container among
 * the root's children and wraps the loading screen in its own binding. Inflating ends in bind, and
 * a missing child ends in a NullPointerException naming its id.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for content_main: the NavHostFragment's container and the loading screen over it.
 */
public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutLoadingScreenBinding mainLoadingScreen;

  @NonNull
  public final FragmentContainerView mainNavHost;

  /**
   * This is reached only through bind, after both children were found.
   */
  private ContentMainBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutLoadingScreenBinding mainLoadingScreen,
      @NonNull FragmentContainerView mainNavHost) {
    this.rootView = rootView;
    this.mainLoadingScreen = mainLoadingScreen;
    this.mainNavHost = mainNavHost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // The loading screen is looked up first, so when both children are missing the message names
      // main_loading_screen.
      id = R.id.main_loading_screen;
      View mainLoadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainLoadingScreen == null) {
        break missingId;
      }
      // LayoutLoadingScreenBinding.bind runs before the nav host lookup, so any error it raises
      // comes first.
      LayoutLoadingScreenBinding binding_mainLoadingScreen = LayoutLoadingScreenBinding.bind(mainLoadingScreen);

      id = R.id.main_nav_host;
      FragmentContainerView mainNavHost = ViewBindings.findChildViewById(rootView, id);
      if (mainNavHost == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Any other type fails here with a ClassCastException, after
      // both children were found.
      return new ContentMainBinding((FrameLayout) rootView, binding_mainLoadingScreen,
          mainNavHost);
    }
    // This is reached only through a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
