/*
 * Binds fragment_absence_overview_list, whose FrameLayout root holds one included general overview
 * layout. bind finds that included view by id and wraps it with GeneralOverviewBinding, so the
 * list's own views are reached through absenceOverviewListLayout.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_absence_overview_list, one page of the absence overview: a FrameLayout
 * root around the included general overview list.
 */
public final class FragmentAbsenceOverviewListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding, not a view: callers reach the included layout's children through its fields.
   */
  @NonNull
  public final GeneralOverviewBinding absenceOverviewListLayout;

  private FragmentAbsenceOverviewListBinding(@NonNull FrameLayout rootView,
      @NonNull GeneralOverviewBinding absenceOverviewListLayout) {
    this.rootView = rootView;
    this.absenceOverviewListLayout = absenceOverviewListLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAbsenceOverviewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAbsenceOverviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_absence_overview_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAbsenceOverviewListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.absence_overview_list_layout;
      // The include's id is set on the included layout's root, so this lookup finds that root,
      // held as a plain View until it is bound.
      View absenceOverviewListLayout = ViewBindings.findChildViewById(rootView, id);
      if (absenceOverviewListLayout == null) {
        break missingId;
      }
      // GeneralOverviewBinding.bind checks the included layout's own views; if one of those is
      // absent, the failure comes from that call, not from the message below.
      GeneralOverviewBinding binding_absenceOverviewListLayout = GeneralOverviewBinding.bind(absenceOverviewListLayout);

      return new FragmentAbsenceOverviewListBinding((FrameLayout) rootView,
          binding_absenceOverviewListLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
