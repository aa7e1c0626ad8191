/*
 * Fills the worker-state layout from a WorkerStateElement. The constructor locates twelve views in
 * the inflated layout, clears the binding tags and invalidates. setItem records the element and
 * requests a rebind, and executeBindings copies the element's strings, resource ids and failure
 * visibility into the views. mDirtyFlags, guarded by synchronized(this), links the setters to the
 * binding pass, and any set bit means a pass is pending.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;

public class ElementTimelogQrWorkerStateBindingImpl extends ElementTimelogQrWorkerStateBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views that carry an id but no binding expression are looked up by id into slots 7 to 11.
    // Slots 0 to 6 hold the root and the views whose attributes are bound.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.timelog_qr_worker_state_element_vertical_guideline, 7);
    sViewsWithIds.put(R.id.timelog_qr_worker_state_element_qr_text_label, 8);
    sViewsWithIds.put(R.id.timelog_qr_worker_state_element_scanned_date_label, 9);
    sViewsWithIds.put(R.id.timelog_qr_worker_state_element_is_start_scan_label, 10);
    sViewsWithIds.put(R.id.timelog_qr_worker_state_element_state_label, 11);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ElementTimelogQrWorkerStateBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Twelve slots: the root, six bound views and five id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ElementTimelogQrWorkerStateBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot indices follow the layout, not the parameter order. For example, the failure reason is
    // slot 6 and its label slot 5, while the other labels sit in slots 8 to 11 because only the
    // failure label has a bound attribute.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[11]
        , (androidx.constraintlayout.widget.Guideline) bindings[7]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Tags are cleared only on slots 0 to 6; the id-only views and the guideline are left
    // untouched.
    this.mboundView0.setTag(null);
    this.timelogQrWorkerStateElementFailureReason.setTag(null);
    this.timelogQrWorkerStateElementFailureReasonLabel.setTag(null);
    this.timelogQrWorkerStateElementIsStartScan.setTag(null);
    this.timelogQrWorkerStateElementQrText.setTag(null);
    this.timelogQrWorkerStateElementScannedDate.setTag(null);
    this.timelogQrWorkerStateElementState.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 1 alone is enough, since executeBindings tests the 0x3 mask, which covers both bits.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the binding id of the "item" variable
    if (2 == variableId) {
      // A value of any other type makes this cast throw ClassCastException.
      setItem((ch.garrenia.zeiterfassung.activities.main.timelogQR.states.WorkerStateElement) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(
      @Nullable ch.garrenia.zeiterfassung.activities.main.timelogQR.states.WorkerStateElement Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so a setItem during this pass leaves its bit set for the
    // next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String javaLangStringItemFailureDescription = null;
    // These defaults apply when item is null. A visibility of 0 equals View.VISIBLE, so the
    // failure views are then shown.
    int itemFailureVisibility = 0;
    int itemStartScan = 0;
    java.lang.String javaLangStringItemScannedDateString = null;
    java.lang.String javaLangStringItemQrText = null;
    ch.garrenia.zeiterfassung.activities.main.timelogQR.states.WorkerStateElement item = mItem;
    int itemState = 0;

    if ((dirtyFlags & 0x3L) != 0) {



      if (item != null) {
        // read item.failureDescription
        javaLangStringItemFailureDescription = item.getFailureDescription();
        // read item.failureVisibility
        itemFailureVisibility = item.getFailureVisibility();
        // read item.startScan
        itemStartScan = item.isStartScan();
        // read item.scannedDateString
        javaLangStringItemScannedDateString = item.getScannedDateString();
        // read item.qrText
        javaLangStringItemQrText = item.getQrText();
        // read item.state
        itemState = item.getState();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timelogQrWorkerStateElementFailureReason, javaLangStringItemFailureDescription);
      // The same value drives the failure reason and its label, so they appear and disappear
      // together.
      this.timelogQrWorkerStateElementFailureReason.setVisibility(itemFailureVisibility);
      this.timelogQrWorkerStateElementFailureReasonLabel.setVisibility(itemFailureVisibility);
      // The int overload of setText treats itemStartScan and itemState as string resource ids, so
      // the element must supply valid ids.
      this.timelogQrWorkerStateElementIsStartScan.setText(itemStartScan);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timelogQrWorkerStateElementQrText, javaLangStringItemQrText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timelogQrWorkerStateElementScannedDate, javaLangStringItemScannedDateString);
      this.timelogQrWorkerStateElementState.setText(itemState);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
  flag mapping end*/
}
