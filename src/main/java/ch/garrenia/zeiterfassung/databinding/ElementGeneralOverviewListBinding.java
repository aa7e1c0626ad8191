/*
 * Base for the data binding of element_general_overview_list. It keeps the views of one overview
 * list entry and the GeneralOverviewListElement bound to them. Subclasses supply setItem. The
 * static inflate and bind methods pass the layout id and a binding component to ViewDataBinding
 * and cast the binding it creates to this type. The component is DataBindingUtil's default unless
 * one is given.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;
import ch.garrenia.zeiterfassung.data.GeneralOverviewListElement;

/**
 * Base class for the data binding implementation of the general overview list element layout.
 */
public abstract class ElementGeneralOverviewListBinding extends ViewDataBinding {
	// views
	@NonNull
	public final Guideline generalOverviewListElementGuideline;
	@NonNull
	public final ImageView generalOverviewListElementState;
	@NonNull
	public final TextView generalOverviewListElementTitleBold;
	@NonNull
	public final TextView generalOverviewListElementTitleNormal;
	@NonNull
	public final TextView generalOverviewListEntryElementDateText1;
	@NonNull
	public final TextView generalOverviewListEntryElementDateText2;

	// variables
	@Bindable
	protected GeneralOverviewListElement mItem;

	/**
	 * Receives the views already found. _localFieldCount is handed to ViewDataBinding, which sizes
	 * its observers of local fields from it.
	 */
	protected ElementGeneralOverviewListBinding(Object _bindingComponent, View _root, int _localFieldCount
			, Guideline generalOverviewListElementGuideline
			, ImageView generalOverviewListElementState
			, TextView generalOverviewListElementTitleBold
			, TextView generalOverviewListElementTitleNormal
			, TextView generalOverviewListEntryElementDateText1
			, TextView generalOverviewListEntryElementDateText2
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.generalOverviewListElementGuideline = generalOverviewListElementGuideline;
		this.generalOverviewListElementState = generalOverviewListElementState;
		this.generalOverviewListElementTitleBold = generalOverviewListElementTitleBold;
		this.generalOverviewListElementTitleNormal = generalOverviewListElementTitleNormal;
		this.generalOverviewListEntryElementDateText1 = generalOverviewListEntryElementDateText1;
		this.generalOverviewListEntryElementDateText2 = generalOverviewListEntryElementDateText2;
	}
	/**
	 * getItem returns mItem, so an implementation has to keep the item there for getItem to see
	 * it. Null is allowed.
	 */
	public abstract void setItem(@Nullable ch.garrenia.zeiterfassung.data.GeneralOverviewListElement item);
	/**
	 * Returns mItem as it is, which is null until an item has been stored.
	 */
	@Nullable
	public ch.garrenia.zeiterfassung.data.GeneralOverviewListElement getItem() {
		return mItem;
	}
	/**
	 * Suits a list entry: with the parent passed and attachToRoot false, the root gets layout
	 * params from the parent but is not added to it.
	 */
	@NonNull
	public static ElementGeneralOverviewListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * This overload takes an explicit binding component, which may be null.
	 */
	@NonNull
	@Deprecated
	public static ElementGeneralOverviewListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return (ElementGeneralOverviewListBinding)inflateInternal(inflater, R.layout.element_general_overview_list, root, attachToRoot, bindingComponent);
	}
	/**
	 * Inflates without a parent, so at this point the root's layout attributes yield no layout
	 * params.
	 */
	@NonNull
	public static ElementGeneralOverviewListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * This is the parent-less form of the overload above, taking an explicit component.
	 */
	@NonNull
	@Deprecated
	public static ElementGeneralOverviewListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		return (ElementGeneralOverviewListBinding)inflateInternal(inflater, R.layout.element_general_overview_list, null, false, bindingComponent);
	}
	/**
	 * Binds a view that is already inflated, using the default component.
	 */
	@NonNull
	public static ElementGeneralOverviewListBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * The view must be the root of element_general_overview_list, or the cast of the result fails.
	 */
	@NonNull
	@Deprecated
	public static ElementGeneralOverviewListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		return (ElementGeneralOverviewListBinding)bind(bindingComponent, view, R.layout.element_general_overview_list);
	}
}
