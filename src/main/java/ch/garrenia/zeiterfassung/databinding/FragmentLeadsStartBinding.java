/*
 * Gives typed access to the start screen for leads: a ConstraintLayout root with a create button
 * and three text views. The inflate overloads turn the layout resource into a view and pass it to
 * bind. bind fetches the four children by id and either returns the binding or throws an exception
 * naming the first missing id.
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

public final class FragmentLeadsStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button leadsStartCreateButton;

  @NonNull
  public final TextView leadsStartDescription;

  @NonNull
  public final TextView leadsStartHint;

  @NonNull
  public final TextView leadsStartTitle;

  private FragmentLeadsStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button leadsStartCreateButton, @NonNull TextView leadsStartDescription,
      @NonNull TextView leadsStartHint, @NonNull TextView leadsStartTitle) {
    this.rootView = rootView;
    this.leadsStartCreateButton = leadsStartCreateButton;
    this.leadsStartDescription = leadsStartDescription;
    this.leadsStartHint = leadsStartHint;
    this.leadsStartTitle = leadsStartTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeadsStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadsStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout itself and not the parent;
    // attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_leads_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeadsStartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks to the throw with id still set to that view's id. For example, if the
    // description is missing, id stays at R.id.leads_start_description, the message names it, and
    // the hint and title are never looked up.
    missingId: {
      id = R.id.leads_start_create_button;
      Button leadsStartCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (leadsStartCreateButton == null) {
        break missingId;
      }

      id = R.id.leads_start_description;
      TextView leadsStartDescription = ViewBindings.findChildViewById(rootView, id);
      if (leadsStartDescription == null) {
        break missingId;
      }

      id = R.id.leads_start_hint;
      TextView leadsStartHint = ViewBindings.findChildViewById(rootView, id);
      if (leadsStartHint == null) {
        break missingId;
      }

      id = R.id.leads_start_title;
      TextView leadsStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (leadsStartTitle == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FragmentLeadsStartBinding((ConstraintLayout) rootView, leadsStartCreateButton,
          leadsStartDescription, leadsStartHint, leadsStartTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
