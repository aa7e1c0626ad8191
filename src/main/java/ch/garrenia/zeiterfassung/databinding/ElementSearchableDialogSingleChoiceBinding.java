package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;
import ch.garrenia.zeiterfassung.searchableDialog.SearchableDialogElement;

/**
 * Base class for the data binding implementation of the searchable dialog's single choice element
 * layout.
 */
public abstract class ElementSearchableDialogSingleChoiceBinding extends ViewDataBinding {
	// views
	@NonNull
	public final TextView searchableDialogSingleChoiceElementTextView;

	// variables
	@Bindable
	protected SearchableDialogElement mItem;

	/**
	 * The subclass maps the layout and passes the view in. This class only stores it.
	 */
	protected ElementSearchableDialogSingleChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount
			, TextView searchableDialogSingleChoiceElementTextView
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.searchableDialogSingleChoiceElementTextView = searchableDialogSingleChoiceElementTextView;
	}
	/**
	 * Implementations store the item, which may be null, and schedule a rebind of the text view.
	 */
	public abstract void setItem(@Nullable ch.garrenia.zeiterfassung.searchableDialog.SearchableDialogElement item);
	@Nullable
	public ch.garrenia.zeiterfassung.searchableDialog.SearchableDialogElement getItem() {
		return mItem;
	}
	/**
	 * Uses the default binding component. attachToRoot true needs a non-null root.
	 */
	@NonNull
	public static ElementSearchableDialogSingleChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	@Deprecated
	public static ElementSearchableDialogSingleChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return (ElementSearchableDialogSingleChoiceBinding)inflateInternal(inflater, R.layout.element_searchable_dialog_single_choice, root, attachToRoot, bindingComponent);
	}
	@NonNull
	public static ElementSearchableDialogSingleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	@Deprecated
	public static ElementSearchableDialogSingleChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		return (ElementSearchableDialogSingleChoiceBinding)inflateInternal(inflater, R.layout.element_searchable_dialog_single_choice, null, false, bindingComponent);
	}
	@NonNull
	public static ElementSearchableDialogSingleChoiceBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	@Deprecated
	public static ElementSearchableDialogSingleChoiceBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// The view must come from element_searchable_dialog_single_choice, or the lookup or the
		// cast fails.
		return (ElementSearchableDialogSingleChoiceBinding)bind(bindingComponent, view, R.layout.element_searchable_dialog_single_choice);
	}
}
