/*
 * Declares the view references and the bound WorkerStateElement for a layout of ten TextViews,
 * arranged as value and label pairs, plus a vertical Guideline. Concrete subclasses receive the
 * views through the constructor and implement setItem to store the element and schedule a rebind.
 * The static inflate and bind methods pass this layout's resource id and a binding component to
 * the ViewDataBinding helpers and cast the result to this type. The overloads without a component
 * use DataBindingUtil's default one.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;
import ch.garrenia.zeiterfassung.activities.main.timelogQR.states.WorkerStateElement;

public abstract class ElementTimelogQrWorkerStateBinding extends ViewDataBinding {
  @NonNull
  public final TextView timelogQrWorkerStateElementFailureReason;

  @NonNull
  public final TextView timelogQrWorkerStateElementFailureReasonLabel;

  @NonNull
  public final TextView timelogQrWorkerStateElementIsStartScan;

  @NonNull
  public final TextView timelogQrWorkerStateElementIsStartScanLabel;

  @NonNull
  public final TextView timelogQrWorkerStateElementQrText;

  @NonNull
  public final TextView timelogQrWorkerStateElementQrTextLabel;

  @NonNull
  public final TextView timelogQrWorkerStateElementScannedDate;

  @NonNull
  public final TextView timelogQrWorkerStateElementScannedDateLabel;

  @NonNull
  public final TextView timelogQrWorkerStateElementState;

  @NonNull
  public final TextView timelogQrWorkerStateElementStateLabel;

  @NonNull
  public final Guideline timelogQrWorkerStateElementVerticalGuideline;

  /**
   * Set only by setItem implementations. It stays null until an item is bound, so getItem may
   * return null.
   */
  @Bindable
  protected WorkerStateElement mItem;

  /**
   * The parameter order fixes which inflated view lands in which field, so a subclass must pass
   * its mapped views in exactly this order. _localFieldCount is the number of observable fields
   * the subclass tracks, and the implementation in this package passes 0.
   */
  protected ElementTimelogQrWorkerStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView timelogQrWorkerStateElementFailureReason,
      TextView timelogQrWorkerStateElementFailureReasonLabel,
      TextView timelogQrWorkerStateElementIsStartScan,
      TextView timelogQrWorkerStateElementIsStartScanLabel,
      TextView timelogQrWorkerStateElementQrText, TextView timelogQrWorkerStateElementQrTextLabel,
      TextView timelogQrWorkerStateElementScannedDate,
      TextView timelogQrWorkerStateElementScannedDateLabel,
      TextView timelogQrWorkerStateElementState, TextView timelogQrWorkerStateElementStateLabel,
      Guideline timelogQrWorkerStateElementVerticalGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timelogQrWorkerStateElementFailureReason = timelogQrWorkerStateElementFailureReason;
    this.timelogQrWorkerStateElementFailureReasonLabel = timelogQrWorkerStateElementFailureReasonLabel;
    this.timelogQrWorkerStateElementIsStartScan = timelogQrWorkerStateElementIsStartScan;
    this.timelogQrWorkerStateElementIsStartScanLabel = timelogQrWorkerStateElementIsStartScanLabel;
    this.timelogQrWorkerStateElementQrText = timelogQrWorkerStateElementQrText;
    this.timelogQrWorkerStateElementQrTextLabel = timelogQrWorkerStateElementQrTextLabel;
    this.timelogQrWorkerStateElementScannedDate = timelogQrWorkerStateElementScannedDate;
    this.timelogQrWorkerStateElementScannedDateLabel = timelogQrWorkerStateElementScannedDateLabel;
    this.timelogQrWorkerStateElementState = timelogQrWorkerStateElementState;
    this.timelogQrWorkerStateElementStateLabel = timelogQrWorkerStateElementStateLabel;
    this.timelogQrWorkerStateElementVerticalGuideline = timelogQrWorkerStateElementVerticalGuideline;
  }

  /**
   * Implementations store the element in mItem and request a rebind. The views change on the next
   * binding pass, not during this call.
   */
  public abstract void setItem(@Nullable WorkerStateElement Item);

  @Nullable
  public WorkerStateElement getItem() {
    return mItem;
  }

  @NonNull
  public static ElementTimelogQrWorkerStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component-taking overload with DataBindingUtil's default component, so both
    // paths build the binding the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElementTimelogQrWorkerStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on this layout resource producing this binding type. When attachToRoot is
    // true, the inflated layout is also added to root.
    return (ElementTimelogQrWorkerStateBinding)ViewDataBinding.inflateInternal(inflater, R.layout.element_timelog_qr_worker_state, root, attachToRoot, component);
  }

  @NonNull
  public static ElementTimelogQrWorkerStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElementTimelogQrWorkerStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root view is detached.
    return (ElementTimelogQrWorkerStateBinding)ViewDataBinding.inflateInternal(inflater, R.layout.element_timelog_qr_worker_state, null, false, component);
  }

  @NonNull
  public static ElementTimelogQrWorkerStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElementTimelogQrWorkerStateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from this layout, since the result is cast to this type.
    return (ElementTimelogQrWorkerStateBinding)bind(component, view, R.layout.element_timelog_qr_worker_state);
  }
}
