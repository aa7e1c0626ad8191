/*
 * Declares the view fields and the bindable entry variable for the check-entry layout, together
 * with static entry points that inflate or bind that layout through the data-binding runtime.
 * Every inflate and bind overload funnels into ViewDataBinding.inflateInternal or bind with the
 * fragment_check_entry layout id, and the concrete subclass returned fills these fields and
 * implements setEntry. A caller sets an entry, and its values are pushed into the text views when
 * the bindings next execute.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;
import ch.garrenia.zeiterfassung.activities.main.timelogBasic.checkEntry.CheckEntryFragment;

public abstract class FragmentCheckEntryBinding extends ViewDataBinding {
  // Static ViewDataBinding methods

  @NonNull
  public static FragmentCheckEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component held by DataBindingUtil, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCheckEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding class registered for this layout
    // id; the result is returned as this abstract type.
    return ViewDataBinding.<FragmentCheckEntryBinding>inflateInternal(inflater, R.layout.fragment_check_entry, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCheckEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCheckEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the root comes back detached, and its XML layout params are not
    // applied to any container.
    return ViewDataBinding.<FragmentCheckEntryBinding>inflateInternal(inflater, R.layout.fragment_check_entry, null, false, component);
  }

  /**
   * Binds a view tree that is already inflated instead of inflating a new one; the view should
   * come from the fragment_check_entry layout named below.
   */
  public static FragmentCheckEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCheckEntryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, matching the layout id that is passed.
    return (FragmentCheckEntryBinding)bind(component, view, R.layout.fragment_check_entry);
  }

  // Field variables.
  @NonNull
  public final Button checkEntryButton;

  @NonNull
  public final TextView checkEntryCustomerName;

  @NonNull
  public final TextView checkEntryCustomerTitle;

  @NonNull
  public final TextView checkEntryDateTitle;

  @NonNull
  public final TextView checkEntryDateValue;

  @NonNull
  public final Guideline checkEntryGuidelineCustomerTop;

  @NonNull
  public final Guideline checkEntryGuidelineDateTop;

  @NonNull
  public final Guideline checkEntryGuidelineTextViewStart;

  @NonNull
  public final Guideline checkEntryGuidelineTimeTop;

  @NonNull
  public final TextView checkEntryTimeTitle;

  @NonNull
  public final TextView checkEntryTimeValue;

  @Bindable
  protected CheckEntryFragment.EntryData mEntry;

  /**
   * _localFieldCount tells the base class how many observable fields it tracks; the subclass shown
   * passes 0.
   */
  protected FragmentCheckEntryBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull Button checkEntryButton, @NonNull TextView checkEntryCustomerName,
      @NonNull TextView checkEntryCustomerTitle, @NonNull TextView checkEntryDateTitle,
      @NonNull TextView checkEntryDateValue, @NonNull Guideline checkEntryGuidelineCustomerTop,
      @NonNull Guideline checkEntryGuidelineDateTop, @NonNull Guideline checkEntryGuidelineTextViewStart,
      @NonNull Guideline checkEntryGuidelineTimeTop, @NonNull TextView checkEntryTimeTitle,
      @NonNull TextView checkEntryTimeValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkEntryButton = checkEntryButton;
    this.checkEntryCustomerName = checkEntryCustomerName;
    this.checkEntryCustomerTitle = checkEntryCustomerTitle;
    this.checkEntryDateTitle = checkEntryDateTitle;
    this.checkEntryDateValue = checkEntryDateValue;
    this.checkEntryGuidelineCustomerTop = checkEntryGuidelineCustomerTop;
    this.checkEntryGuidelineDateTop = checkEntryGuidelineDateTop;
    this.checkEntryGuidelineTextViewStart = checkEntryGuidelineTextViewStart;
    this.checkEntryGuidelineTimeTop = checkEntryGuidelineTimeTop;
    this.checkEntryTimeTitle = checkEntryTimeTitle;
    this.checkEntryTimeValue = checkEntryTimeValue;
  }

  /**
   * The subclass stores the entry, marks it dirty and schedules a rebind instead of updating the
   * views at once.
   */
  public abstract void setEntry(@Nullable CheckEntryFragment.EntryData entry);

  /**
   * Returns the stored entry even if its values have not yet been written to the views.
   */
  @Nullable
  public CheckEntryFragment.EntryData getEntry() {
    return mEntry;
  }
}
