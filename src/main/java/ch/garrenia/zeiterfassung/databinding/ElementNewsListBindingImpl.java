/*
 * Binds one news item to the news-list row. The constructor maps the view tree into six slots,
 * passes them in the base class's parameter order, and marks everything dirty. setVariable or
 * setItem stores the item and sets a dirty bit. executeBindings reads the item's title, lead text,
 * date, category and two visibilities, then writes them into the views. mDirtyFlags is shared by
 * these methods and is only touched while holding this object's lock.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ElementNewsListBindingImpl extends ElementNewsListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other layouts.
        sIncludes = null;
        // Null because no view is mapped by id alone; every mapped view carries a binding.
        sViewsWithIds = null;
    }

    public ElementNewsListBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, as the base constructor's parameter names show: background root 0, image 1,
        // date 2, title 3, content 4, category 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ElementNewsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The background is the root view itself, so its tag is cleared here rather than through a
        // separate root field.
        this.newsListElementBackground.setTag(null);
        this.newsListElementCategory.setTag(null);
        this.newsListElementContent.setTag(null);
        this.newsListElementDate.setTag(null);
        this.newsListElementImageView.setTag(null);
        this.newsListElementTitle.setTag(null);
        setRootTag(root);
        // Runs last, once every view is assigned, so the first pass writes to all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the full-rebind bit 0x2, which with the 0x3 mask refreshes every view
                // even with no item.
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
        // Only id 2, the item, is handled; other ids return false.
        if (2 == variableId) {
            setItem((ch.garrenia.zeiterfassung.activities.main.news.newsList.NewsElement) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable ch.garrenia.zeiterfassung.activities.main.news.newsList.NewsElement Item) {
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
            // Reads and clears the flags in one locked step, so an item set mid-pass marks the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When item is null, the texts stay null and both visibilities stay 0, the value of
        // View.VISIBLE.
        int itemThumbnailVisibility = 0;
        java.lang.String itemTitle = null;
        java.lang.String itemCategory = null;
        java.lang.String itemLeadText = null;
        java.lang.String itemDateString = null;
        int itemCategoryVisibility = 0;
        ch.garrenia.zeiterfassung.activities.main.news.newsList.NewsElement item = mItem;

        // 0x3 covers the item bit and the rebind bit; after setItem alone, 0x1 & 0x3 = 1, so the
        // item is read.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.thumbnailVisibility
                    itemThumbnailVisibility = item.getThumbnailVisibility();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.leadText
                    itemLeadText = item.getLeadText();
                    // read item.category
                    itemCategory = item.getCategory();
                    // read item.categoryVisibility
                    itemCategoryVisibility = item.getCategoryVisibility();
                    // read item.dateString
                    itemDateString = item.getDateString();
                }
        }
        // Uses the same mask as the read, so the null defaults are also written.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newsListElementCategory, itemCategory);
            this.newsListElementCategory.setVisibility(itemCategoryVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newsListElementContent, itemLeadText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newsListElementDate, itemDateString);
            // Only the image view's visibility is set here; its image is not.
            this.newsListElementImageView.setVisibility(itemThumbnailVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newsListElementTitle, itemTitle);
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
