/*
 * Fills three text views with an entry's customer name, date string and time string. The
 * constructor gathers the layout's views into an array indexed by the map below, hands them to the
 * base class and marks everything dirty so the first rebind sets the texts. setEntry and
 * invalidateAll set bits in mDirtyFlags and request a rebind, and executeBindings later takes and
 * clears those bits under the same lock before writing the values. A null entry writes null to all
 * three texts.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;

public class FragmentCheckEntryBindingImpl extends FragmentCheckEntryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 to 3 are not listed here: they
        // hold the root and the three value text views that carry binding expressions, and their
        // tags are cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.check_entry_guideline_text_view_start, 4);
        sViewsWithIds.put(R.id.check_entry_guideline_customer_top, 5);
        sViewsWithIds.put(R.id.check_entry_guideline_date_top, 6);
        sViewsWithIds.put(R.id.check_entry_guideline_time_top, 7);
        sViewsWithIds.put(R.id.check_entry_customer_title, 8);
        sViewsWithIds.put(R.id.check_entry_date_title, 9);
        sViewsWithIds.put(R.id.check_entry_time_title, 10);
        sViewsWithIds.put(R.id.check_entry_button, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentCheckEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the number of slots, indices 0 to 11, all of which are consumed in the constructor
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentCheckEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 means no observable fields are tracked, which is why onFieldChange has nothing to do;
        // arguments are taken by slot, so slot order differs from parameter order, with the button
        // in slot 11.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            );
        // These views and the root were located through layout tags; the tags are cleared once the
        // references are held.
        this.checkEntryCustomerName.setTag(null);
        this.checkEntryDateValue.setTag(null);
        this.checkEntryTimeValue.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks the invalidate-all flag so the first executeBindings sets the texts even before
        // any entry is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all flag; it falls inside the 0x3 mask that
                // executeBindings tests.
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
        // Id 1 is the same id setEntry passes to notifyPropertyChanged; any other id is reported
        // as not handled by returning false.
        if (1 == variableId) {
            setEntry((ch.garrenia.zeiterfassung.activities.main.timelogBasic.checkEntry.CheckEntryFragment.EntryData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntry(@Nullable ch.garrenia.zeiterfassung.activities.main.timelogBasic.checkEntry.CheckEntryFragment.EntryData Entry) {
        this.mEntry = Entry;
        synchronized(this) {
            // The bit is set under the lock so a concurrent executeBindings cannot lose it between
            // reading and resetting the flags.
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are told first; requestRebind then schedules executeBindings rather
        // than touching the views here.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset together under the lock, so flags set while the views are being
            // updated cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entryCustomerName = null;
        // Captured once so all three reads use the same entry even if setEntry runs meanwhile.
        ch.garrenia.zeiterfassung.activities.main.timelogBasic.checkEntry.CheckEntryFragment.EntryData entry = mEntry;
        java.lang.String entryDateString = null;
        java.lang.String entryTimeString = null;

        // 0x3 covers both the entry flag and the invalidate-all flag. After setEntry, dirtyFlags
        // is 0x1, and 0x1 & 0x3 is nonzero, so the values are read again.
        if ((dirtyFlags & 0x3L) != 0) {



                if (entry != null) {
                    // read entry.customerName
                    entryCustomerName = entry.getCustomerName();
                    // read entry.dateString
                    entryDateString = entry.getDateString();
                    // read entry.timeString
                    entryTimeString = entry.getTimeString();
                }
        }
        // Same mask as above, so the views are written exactly when the values were recomputed;
        // with a null entry the three values stay null.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkEntryCustomerName, entryCustomerName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkEntryDateValue, entryDateString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkEntryTimeValue, entryTimeString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entry
        flag 1 (0x2L): null
      flag mapping end*/
}
