/*
 * Inflates the profile layout and holds its logout button, its username TextView and the binding
 * of its included app info layout. Both inflate overloads end in bind, which checks the three
 * children in order and builds the object through the private constructor, so every instance has
 * all fields set. A missing child ends bind with a NullPointerException naming it.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_profile: the user name, the included app info list and the logout
 * button.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding over the included view rather than the view.
   */
  @NonNull
  public final AppInfoBinding profileAppInfoLayout;

  @NonNull
  public final Button profileLogoutButton;

  @NonNull
  public final TextView profileUsername;

  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppInfoBinding profileAppInfoLayout, @NonNull Button profileLogoutButton,
      @NonNull TextView profileUsername) {
    this.rootView = rootView;
    this.profileAppInfoLayout = profileAppInfoLayout;
    this.profileLogoutButton = profileLogoutButton;
    this.profileUsername = profileUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent, so the root is left detached for the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root for bind; with attachToParent
    // true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // If the logout button and the username are both absent, only the logout button's name appears
    // in the message, as it is checked earlier.
    missingId: {
      id = R.id.profile_app_info_layout;
      View profileAppInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileAppInfoLayout == null) {
        break missingId;
      }
      // The included layout is bound separately, so a view missing inside it makes that bind
      // throw, not this one.
      AppInfoBinding binding_profileAppInfoLayout = AppInfoBinding.bind(profileAppInfoLayout);

      id = R.id.profile_logout_button;
      Button profileLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (profileLogoutButton == null) {
        break missingId;
      }

      id = R.id.profile_username;
      TextView profileUsername = ViewBindings.findChildViewById(rootView, id);
      if (profileUsername == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new FragmentProfileBinding((ConstraintLayout) rootView, binding_profileAppInfoLayout,
          profileLogoutButton, profileUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
