/*
 * Binds fragment_damage_report_start, a ConstraintLayout root with one required Button; inflate
 * builds the tree, and bind finds the button by id or throws a NullPointerException that names it.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * Binds the damage report start screen under a ConstraintLayout root: one required button.
 */
public final class FragmentDamageReportStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button damageReportStartCreateButton;

  private FragmentDamageReportStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button damageReportStartCreateButton) {
    this.rootView = rootView;
    this.damageReportStartCreateButton = damageReportStartCreateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDamageReportStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDamageReportStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the parent instead of the new view when attachToRoot is true, so the layout
    // is inflated detached and added by hand, and bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.fragment_damage_report_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDamageReportStartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, the labeled block has one way to the error path: the button is absent,
    // and id is damage_report_start_create_button.
    missingId: {
      id = R.id.damage_report_start_create_button;
      Button damageReportStartCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (damageReportStartCreateButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new FragmentDamageReportStartBinding((ConstraintLayout) rootView,
          damageReportStartCreateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
