/*
 * Gives the absence overview screen typed access to its ConstraintLayout root and five views: a
 * floating action button, a TabLayout, a ConstraintLayout Group, a TextView for the vacation
 * balance number and a ViewPager2. inflate creates the view tree from fragment_absence_overview
 * and always ends in bind. bind finds the five views in a fixed order and stops at the first
 * absent one, so an instance exists only when all five are present. The binding only holds the tab
 * layout and the pager; nothing here connects them.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ch.garrenia.zeiterfassung.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for fragment_absence_overview: the vacation balance, the state tabs with their
 * pager, and the button that creates an absence.
 */
public final class FragmentAbsenceOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton absenceOverviewFab;

  @NonNull
  public final TabLayout absenceOverviewTabLayout;

  /**
   * A Group is a ConstraintLayout helper: changing its visibility applies to every view it
   * references, so the vacation balance views can be shown or hidden together through this one
   * field.
   */
  @NonNull
  public final Group absenceOverviewVacationBalanceGroup;

  @NonNull
  public final TextView absenceOverviewVacationBalanceNumber;

  @NonNull
  public final ViewPager2 absenceOverviewViewPager;

  private FragmentAbsenceOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton absenceOverviewFab,
      @NonNull TabLayout absenceOverviewTabLayout,
      @NonNull Group absenceOverviewVacationBalanceGroup,
      @NonNull TextView absenceOverviewVacationBalanceNumber,
      @NonNull ViewPager2 absenceOverviewViewPager) {
    this.rootView = rootView;
    this.absenceOverviewFab = absenceOverviewFab;
    this.absenceOverviewTabLayout = absenceOverviewTabLayout;
    this.absenceOverviewVacationBalanceGroup = absenceOverviewVacationBalanceGroup;
    this.absenceOverviewVacationBalanceNumber = absenceOverviewVacationBalanceNumber;
    this.absenceOverviewViewPager = absenceOverviewViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no layout parameters from a
   * container until something adds it.
   */
  @NonNull
  public static FragmentAbsenceOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAbsenceOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_absence_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAbsenceOverviewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order fab, tab layout, group, number, pager; if both the group and the
    // pager were absent, the exception would name only absence_overview_vacation_balance_group,
    // since the block is left at the first failure.
    missingId: {
      id = R.id.absence_overview_fab;
      FloatingActionButton absenceOverviewFab = ViewBindings.findChildViewById(rootView, id);
      if (absenceOverviewFab == null) {
        break missingId;
      }

      id = R.id.absence_overview_tab_layout;
      TabLayout absenceOverviewTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (absenceOverviewTabLayout == null) {
        break missingId;
      }

      id = R.id.absence_overview_vacation_balance_group;
      Group absenceOverviewVacationBalanceGroup = ViewBindings.findChildViewById(rootView, id);
      if (absenceOverviewVacationBalanceGroup == null) {
        break missingId;
      }

      id = R.id.absence_overview_vacation_balance_number;
      TextView absenceOverviewVacationBalanceNumber = ViewBindings.findChildViewById(rootView, id);
      if (absenceOverviewVacationBalanceNumber == null) {
        break missingId;
      }

      id = R.id.absence_overview_view_pager;
      ViewPager2 absenceOverviewViewPager = ViewBindings.findChildViewById(rootView, id);
      if (absenceOverviewViewPager == null) {
        break missingId;
      }

      return new FragmentAbsenceOverviewBinding((ConstraintLayout) rootView, absenceOverviewFab,
          absenceOverviewTabLayout, absenceOverviewVacationBalanceGroup,
          absenceOverviewVacationBalanceNumber, absenceOverviewViewPager);
    }
    // getResourceName turns the int id into its full name, package:id/entry, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
