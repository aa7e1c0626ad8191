/*
 * Base for the data binding of element_emergency_number. It holds the views of one emergency
 * number entry and the bound EmergencyNumber. The static inflate and bind methods hand the layout
 * id and a binding component to ViewDataBinding and cast the binding it creates to this type.
 * Without an explicit component, they use DataBindingUtil's default one.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ch.garrenia.zeiterfassung.R;
import ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber;

/**
 * Holds the view references for the emergency number layout and the bindable item. Subclasses
 * implement setItem and the actual binding.
 */
public abstract class ElementEmergencyNumberBinding extends ViewDataBinding {
  @NonNull
  public final TextView emergencyNumberElementDescription;

  @NonNull
  public final Guideline emergencyNumberElementGuideline;

  @NonNull
  public final Barrier emergencyNumberElementHorizontalBarrier;

  @NonNull
  public final TextView emergencyNumberElementPhoneNumber;

  @NonNull
  public final TextView emergencyNumberElementTitle;

  /**
   * Written only by setItem in the subclass. It may be null, and getItem returns whatever was last
   * set.
   */
  @Bindable
  protected EmergencyNumber mItem;

  /**
   * The views arrive already found. _localFieldCount goes to ViewDataBinding, which sizes its
   * observers of local fields from it.
   */
  protected ElementEmergencyNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emergencyNumberElementDescription, Guideline emergencyNumberElementGuideline,
      Barrier emergencyNumberElementHorizontalBarrier, TextView emergencyNumberElementPhoneNumber,
      TextView emergencyNumberElementTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emergencyNumberElementDescription = emergencyNumberElementDescription;
    this.emergencyNumberElementGuideline = emergencyNumberElementGuideline;
    this.emergencyNumberElementHorizontalBarrier = emergencyNumberElementHorizontalBarrier;
    this.emergencyNumberElementPhoneNumber = emergencyNumberElementPhoneNumber;
    this.emergencyNumberElementTitle = emergencyNumberElementTitle;
  }

  /**
   * Implementations must store the item and schedule a rebind. Null is allowed.
   */
  public abstract void setItem(@Nullable EmergencyNumber Item);

  /**
   * Reads mItem directly without touching the views, and returns null before any item is set.
   */
  @Nullable
  public EmergencyNumber getItem() {
    return mItem;
  }

  /**
   * Suits a list entry: with the parent passed and attachToRoot false, the root's layout
   * attributes are resolved against the parent without adding the view to it.
   */
  @NonNull
  public static ElementEmergencyNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This overload takes an explicit component, which may be null and is passed through as it is.
   */
  @Deprecated
  @NonNull
  public static ElementEmergencyNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ElementEmergencyNumberBinding)ViewDataBinding.inflateInternal(inflater, R.layout.element_emergency_number, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root's layout attributes yield no layout params at inflation.
   */
  @NonNull
  public static ElementEmergencyNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This is the parent-less form of the overload above, taking an explicit component.
   */
  @Deprecated
  @NonNull
  public static ElementEmergencyNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ElementEmergencyNumberBinding)ViewDataBinding.inflateInternal(inflater, R.layout.element_emergency_number, null, false, component);
  }

  /**
   * For a view already inflated elsewhere, for example by a plain LayoutInflater. It gets its
   * binding through the default component.
   */
  @NonNull
  public static ElementEmergencyNumberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElementEmergencyNumberBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of element_emergency_number; otherwise the cast fails.
    return (ElementEmergencyNumberBinding)bind(component, view, R.layout.element_emergency_number);
  }
}
