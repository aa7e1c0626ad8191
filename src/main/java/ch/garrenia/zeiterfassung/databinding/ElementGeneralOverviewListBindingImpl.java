/*
 * Binds one general-overview item to its list-row layout. The constructor maps the view tree into
 * a seven-slot array, hands four text views, an image view and a guideline to the superclass, and
 * marks everything dirty. setVariable or setItem stores the item and sets a dirty bit.
 * executeBindings reads the item's titles, date strings, state drawable, enabled flag,
 * visibilities and content description, then writes them into the views. mDirtyFlags is shared by
 * these methods and is only read or changed while holding this object's lock.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;

public class ElementGeneralOverviewListBindingImpl extends ElementGeneralOverviewListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the guideline has an id without a binding expression; its slot is 6.
        sViewsWithIds.put(R.id.general_overview_list_element_guideline, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;

    public ElementGeneralOverviewListBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the four text views at 1 to 4, the image view at 5 and the
        // guideline at 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ElementGeneralOverviewListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, so onFieldChange is never given anything
        // to handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags mapBindings used to locate the bound views.
        this.generalOverviewListElementState.setTag(null);
        this.generalOverviewListElementTitleBold.setTag(null);
        this.generalOverviewListElementTitleNormal.setTag(null);
        this.generalOverviewListEntryElementDateText1.setTag(null);
        this.generalOverviewListEntryElementDateText2.setTag(null);
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        setRootTag(root);
        // Runs after every view reference is set, so the first bind pass can write to all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-rebind bit 0x2 by assignment, which forces every view to refresh
                // on the next pass even with no item.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2, the item, is handled; other ids return false.
        if (2 == variableId) {
            setItem((ch.garrenia.zeiterfassung.data.GeneralOverviewListElement) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable ch.garrenia.zeiterfassung.data.GeneralOverviewListElement Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORs in the item bit so a pending 0x2 survives.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 2 that setVariable checks.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so an update arriving mid-pass marks the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay when item is null: strings, drawable and description null,
        // visibilities 0 (View.VISIBLE), enabled false.
        java.lang.String itemDateString1 = null;
        java.lang.String itemTitleBold = null;
        int itemDateString2Visibility = 0;
        android.graphics.drawable.Drawable itemStateDrawable = null;
        // Because enabled defaults to false, a null item leaves both title views disabled.
        boolean itemEnabled = false;
        java.lang.String itemDateString2 = null;
        ch.garrenia.zeiterfassung.data.GeneralOverviewListElement item = mItem;
        java.lang.String itemTitleNormal = null;
        java.lang.String itemStateContentDescription = null;
        int itemTitleBoldVisibility = 0;

        // 0x3 covers the item bit 0x1 and the rebind bit 0x2; after invalidateAll alone, 0x2 & 0x3
        // = 2, so this block runs.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.dateString1
                    itemDateString1 = item.getDateString1();
                    // read item.dateString2
                    itemDateString2 = item.getDateString2();
                    // read item.enabled
                    itemEnabled = item.getEnabled();
                    // read item.stateDrawable
                    itemStateDrawable = item.getStateDrawable();
                    // read item.dateString2Visibility
                    itemDateString2Visibility = item.getDateString2Visibility();
                    // read item.titleBoldVisibility
                    itemTitleBoldVisibility = item.getTitleBoldVisibility();
                    // read item.titleBold
                    itemTitleBold = item.getTitleBold();
                    // read item.titleNormal
                    itemTitleNormal = item.getTitleNormal();
                    // read item.stateContentDescription
                    itemStateContentDescription = item.getStateContentDescription();
                }
        }
        // Uses the same mask, so every view is written whenever values were read.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.generalOverviewListElementState, itemStateDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.generalOverviewListElementTitleBold, itemTitleBold);
            // The one enabled value is applied to both title views, here and in the second
            // setEnabled below.
            this.generalOverviewListElementTitleBold.setEnabled(itemEnabled);
            this.generalOverviewListElementTitleBold.setVisibility(itemTitleBoldVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.generalOverviewListElementTitleNormal, itemTitleNormal);
            this.generalOverviewListElementTitleNormal.setEnabled(itemEnabled);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.generalOverviewListEntryElementDateText1, itemDateString1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.generalOverviewListEntryElementDateText2, itemDateString2);
            // Only the second date text and the bold title have their visibility driven by the
            // item.
            this.generalOverviewListEntryElementDateText2.setVisibility(itemDateString2Visibility);
            // View.setContentDescription needs platform level 4, so this guard skips the call on
            // older levels.
            if (getBuildSdkInt() >= 4) {
                this.generalOverviewListElementState.setContentDescription(itemStateContentDescription);
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
