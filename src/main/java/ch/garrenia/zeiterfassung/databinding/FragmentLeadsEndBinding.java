/*
 * Binds the final screen of a guided flow, holding its title, description, hint and confirm
 * button. inflate creates the layout and passes the root to bind, which looks up the four children
 * in a fixed order. bind either returns an object with every field set or throws, naming the first
 * ID it could not find.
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

public final class FragmentLeadsEndBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button leadsEndConfirmButton;

  @NonNull
  public final TextView leadsEndDescription;

  @NonNull
  public final TextView leadsEndHint;

  @NonNull
  public final TextView leadsEndTitle;

  private FragmentLeadsEndBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button leadsEndConfirmButton, @NonNull TextView leadsEndDescription,
      @NonNull TextView leadsEndHint, @NonNull TextView leadsEndTitle) {
    this.rootView = rootView;
    this.leadsEndConfirmButton = leadsEndConfirmButton;
    this.leadsEndDescription = leadsEndDescription;
    this.leadsEndHint = leadsEndHint;
    this.leadsEndTitle = leadsEndTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeadsEndBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached and has no parent to resolve its
    // layout_ attributes against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadsEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that only attachToParent controls addView; passing true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_leads_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeadsEndBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // With several views missing, the message names only the first in this order, here
      // leads_end_confirm_button.
      id = R.id.leads_end_confirm_button;
      Button leadsEndConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (leadsEndConfirmButton == null) {
        break missingId;
      }

      id = R.id.leads_end_description;
      TextView leadsEndDescription = ViewBindings.findChildViewById(rootView, id);
      if (leadsEndDescription == null) {
        break missingId;
      }

      id = R.id.leads_end_hint;
      TextView leadsEndHint = ViewBindings.findChildViewById(rootView, id);
      if (leadsEndHint == null) {
        break missingId;
      }

      id = R.id.leads_end_title;
      TextView leadsEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (leadsEndTitle == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException, not with the missing-view message.
      return new FragmentLeadsEndBinding((ConstraintLayout) rootView, leadsEndConfirmButton,
          leadsEndDescription, leadsEndHint, leadsEndTitle);
    }
    // Only reached when a lookup returned null; id still holds that ID, which is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
