/*
 * Binds one emergency-number item to its list-row layout. The constructor maps the inflated view
 * tree into a six-slot array, passes the three text views, a guideline and a barrier to the
 * superclass, and marks everything dirty. setVariable or setItem stores the item and sets a dirty
 * bit. executeBindings later reads the item's title, phone number, description and description
 * visibility and writes them into the views. The mDirtyFlags field is shared by these methods and
 * is only read or changed while holding this object's lock, so every change made before a bind
 * pass is picked up by that pass.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;

public class ElementEmergencyNumberBindingImpl extends ElementEmergencyNumberBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no binding expression, with their slot in the bindings
        // array; slot 0 holds the root and slots 1 to 3 hold the bound text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emergency_number_element_guideline, 4);
        sViewsWithIds.put(R.id.emergency_number_element_horizontal_barrier, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;

    public ElementEmergencyNumberBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 sizes the bindings array to match the slots: root 0, text views 1 to 3, guideline
        // 4, barrier 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ElementEmergencyNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable fields are watched, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views, so the tags are free once the
        // views are referenced directly.
        this.emergencyNumberElementDescription.setTag(null);
        this.emergencyNumberElementPhoneNumber.setTag(null);
        this.emergencyNumberElementTitle.setTag(null);
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every view reference is assigned, so the first bind pass finds them all
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 is the full-rebind bit, and with the 0x3 mask in
                // executeBindings it refreshes every view even when no item has been set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, meaning setItem or invalidateAll has run since the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the item variable, the same id that setItem passes to notifyPropertyChanged; any
        // other id is not handled here and yields false.
        if (2 == variableId) {
            setItem((ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORs in the item bit so a pending 0x2 from invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a setItem arriving during this
            // pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults remain when item is null: the texts stay null and the visibility stays 0,
        // the value of View.VISIBLE.
        int itemDescriptionVisibility = 0;
        java.lang.String itemTitle = null;
        java.lang.String itemDescription = null;
        ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber item = mItem;
        java.lang.String itemPhoneNumber = null;

        // 0x3 covers the item bit and the full-rebind bit; after only setItem the flags are 0x1,
        // and 0x1 & 0x3 = 1, so the item is read.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.descriptionVisibility
                    itemDescriptionVisibility = item.getDescriptionVisibility();
                    // read item.description
                    itemDescription = item.getDescription();
                    // read item.phoneNumber
                    itemPhoneNumber = item.getPhoneNumber();
                }
        }
        // Uses the same mask as the read above, so the views are written whenever values were
        // read, including the null defaults.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emergencyNumberElementDescription, itemDescription);
            this.emergencyNumberElementDescription.setVisibility(itemDescriptionVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emergencyNumberElementPhoneNumber, itemPhoneNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emergencyNumberElementTitle, itemTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered (field count 0).
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
