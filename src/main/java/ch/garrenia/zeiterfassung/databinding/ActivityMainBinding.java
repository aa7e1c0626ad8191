/*
 * Ties the views of the activity_main layout to typed fields. Both inflate overloads end in bind,
 * which finds each required child by id and binds the included content through ContentMainBinding.
 * It builds the binding only if every child is found; otherwise it throws, naming the first
 * missing id. After construction the binding only holds plain references.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.navigation.NavigationView;

/**
 * View binding for activity_main: the drawer layout (the root), the toolbar, the included content
 * and the navigation view of the drawer.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ContentMainBinding mainContent;

  @NonNull
  public final DrawerLayout mainDrawerLayout;

  @NonNull
  public final NavigationView mainNavView;

  @NonNull
  public final Toolbar mainToolbar;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * reference.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull ContentMainBinding mainContent, @NonNull DrawerLayout mainDrawerLayout,
      @NonNull NavigationView mainNavView, @NonNull Toolbar mainToolbar) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.mainDrawerLayout = mainDrawerLayout;
    this.mainNavView = mainNavView;
    this.mainToolbar = mainToolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater creates no layout params for the root from its layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the root gets layout params from it without
    // being added. addView attaches it only when asked, and a null parent with attachToParent true
    // throws there.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that was tried.
    missingId: {
      id = R.id.main_content;
      View mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }
      // The included layout is checked here too. ContentMainBinding.bind throws if its own
      // children are missing, before the nav view is looked for.
      ContentMainBinding binding_mainContent = ContentMainBinding.bind(mainContent);

      // The root itself carries this id, so it is taken as it is.
      DrawerLayout mainDrawerLayout = (DrawerLayout) rootView;

      id = R.id.main_nav_view;
      NavigationView mainNavView = ViewBindings.findChildViewById(rootView, id);
      if (mainNavView == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      // rootView is passed both as the root and as mainDrawerLayout, so these two fields hold the
      // same object.
      return new ActivityMainBinding((DrawerLayout) rootView, binding_mainContent,
          mainDrawerLayout, mainNavView, mainToolbar);
    }
    // getResourceName gives a name of the form package:id/main_nav_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
