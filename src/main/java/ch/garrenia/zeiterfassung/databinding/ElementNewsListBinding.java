/*
 * Serves as the base type for binding a news item to the news-list row: it holds the six row views
 * and the bindable item, and leaves setItem to a subclass. The static inflate and bind overloads
 * go through ViewDataBinding's inflateInternal or bind with the news-list layout id, passing
 * DataBindingUtil's default component when none is given. The result is cast to this type.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;
import ch.garrenia.zeiterfassung.activities.main.news.newsList.NewsElement;

/**
 * Base class for the data binding implementation of the news list element layout.
 */
public abstract class ElementNewsListBinding extends ViewDataBinding {
	// views
	@NonNull
	public final ConstraintLayout newsListElementBackground;
	@NonNull
	public final TextView newsListElementCategory;
	@NonNull
	public final TextView newsListElementContent;
	@NonNull
	public final TextView newsListElementDate;
	@NonNull
	public final ImageView newsListElementImageView;
	@NonNull
	public final TextView newsListElementTitle;

	// variables
	@Bindable
	protected NewsElement mItem;

	/**
	 * _localFieldCount is the number of observable fields the subclass tracks, passed straight to
	 * ViewDataBinding.
	 */
	protected ElementNewsListBinding(Object _bindingComponent, View _root, int _localFieldCount
			, ConstraintLayout newsListElementBackground
			, TextView newsListElementCategory
			, TextView newsListElementContent
			, TextView newsListElementDate
			, ImageView newsListElementImageView
			, TextView newsListElementTitle
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.newsListElementBackground = newsListElementBackground;
		this.newsListElementCategory = newsListElementCategory;
		this.newsListElementContent = newsListElementContent;
		this.newsListElementDate = newsListElementDate;
		this.newsListElementImageView = newsListElementImageView;
		this.newsListElementTitle = newsListElementTitle;
	}
	/**
	 * A subclass stores the item and schedules a rebind; null is allowed.
	 */
	public abstract void setItem(@Nullable ch.garrenia.zeiterfassung.activities.main.news.newsList.NewsElement item);
	@Nullable
	public ch.garrenia.zeiterfassung.activities.main.news.newsList.NewsElement getItem() {
		// Returns the last item stored by setItem, or null until one is set.
		return mItem;
	}
	@NonNull
	public static ElementNewsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Uses the default binding component from DataBindingUtil.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	@Deprecated
	public static ElementNewsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		// Inflates the news-list layout through ViewDataBinding and casts the binding it returns.
		return (ElementNewsListBinding)inflateInternal(inflater, R.layout.element_news_list, root, attachToRoot, bindingComponent);
	}
	@NonNull
	public static ElementNewsListBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the result is inflated detached.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	@Deprecated
	public static ElementNewsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// Passes a null root and no attaching, so the view is returned detached.
		return (ElementNewsListBinding)inflateInternal(inflater, R.layout.element_news_list, null, false, bindingComponent);
	}
	@NonNull
	public static ElementNewsListBinding bind(@NonNull View view) {
		// Binds a view that is already inflated, using the default component.
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	@Deprecated
	public static ElementNewsListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// Looks up the binding by the news-list layout id and casts it to this type.
		return (ElementNewsListBinding)bind(bindingComponent, view, R.layout.element_news_list);
	}
}
