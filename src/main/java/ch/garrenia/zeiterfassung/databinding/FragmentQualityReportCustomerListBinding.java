/*
 * Inflates or wraps the customer-list fragment layout. It gives typed access to the
 * ConstraintLayout root, the search field with its TextInputLayout, the RecyclerView and the
 * included no-data view. The inflate overloads end in bind, which checks the four required
 * children one after another. bind then either builds the holder through the private constructor
 * or throws with the resource name of the first missing id. The root is stored twice, once for
 * getRoot and once under its layout id, so callers reach the same ConstraintLayout through either
 * field.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.KeyboardEditText;
import ch.garrenia.zeiterfassung.R;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds references into fragment_quality_report_customer_list. The root ConstraintLayout also serves
 * as qualityReportCustomerListBackground.
 */
public final class FragmentQualityReportCustomerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not through a child lookup.
   */
  @NonNull
  public final ConstraintLayout qualityReportCustomerListBackground;

  /**
   * Created in bind by wrapping the included child view in LayoutNoDataAvailableBinding, so its
   * inner views are reached through this nested binding.
   */
  @NonNull
  public final LayoutNoDataAvailableBinding qualityReportCustomerListNoDataLayout;

  @NonNull
  public final RecyclerView qualityReportCustomerListRecyclerView;

  /**
   * bind assigns the generic result of findChildViewById to this app-specific type, so a child
   * with this id but another view type fails with a ClassCastException during binding.
   */
  @NonNull
  public final KeyboardEditText qualityReportCustomerListSearchTextInputEditText;

  @NonNull
  public final TextInputLayout qualityReportCustomerListSearchTextInputLayout;

  private FragmentQualityReportCustomerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout qualityReportCustomerListBackground,
      @NonNull LayoutNoDataAvailableBinding qualityReportCustomerListNoDataLayout,
      @NonNull RecyclerView qualityReportCustomerListRecyclerView,
      @NonNull KeyboardEditText qualityReportCustomerListSearchTextInputEditText,
      @NonNull TextInputLayout qualityReportCustomerListSearchTextInputLayout) {
    this.rootView = rootView;
    this.qualityReportCustomerListBackground = qualityReportCustomerListBackground;
    this.qualityReportCustomerListNoDataLayout = qualityReportCustomerListNoDataLayout;
    this.qualityReportCustomerListRecyclerView = qualityReportCustomerListRecyclerView;
    this.qualityReportCustomerListSearchTextInputEditText = qualityReportCustomerListSearchTextInputEditText;
    this.qualityReportCustomerListSearchTextInputLayout = qualityReportCustomerListSearchTextInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityReportCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied until the view is placed in
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQualityReportCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given; the parent only supplies layout
    // parameters, and attaching is done below.
    View root = inflater.inflate(R.layout.fragment_quality_report_customer_list, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityReportCustomerListBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id before searching, so after a break id names the first missing
    // child in this fixed order: no-data layout, list, edit text, input layout.
    missingId: {
      // The root is taken directly because findChildViewById searches only the children of
      // rootView. This cast runs before any lookup, so a wrong root type throws ClassCastException
      // rather than the missing-id exception.
      ConstraintLayout qualityReportCustomerListBackground = (ConstraintLayout) rootView;

      id = R.id.quality_report_customer_list_no_data_layout;
      // A null result means no child has this id; a found view is first wrapped in its own binding
      // before the next lookup.
      View qualityReportCustomerListNoDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportCustomerListNoDataLayout == null) {
        break missingId;
      }
      LayoutNoDataAvailableBinding binding_qualityReportCustomerListNoDataLayout = LayoutNoDataAvailableBinding.bind(qualityReportCustomerListNoDataLayout);

      id = R.id.quality_report_customer_list_recycler_view;
      RecyclerView qualityReportCustomerListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportCustomerListRecyclerView == null) {
        break missingId;
      }

      id = R.id.quality_report_customer_list_search_text_input_edit_text;
      KeyboardEditText qualityReportCustomerListSearchTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportCustomerListSearchTextInputEditText == null) {
        break missingId;
      }

      id = R.id.quality_report_customer_list_search_text_input_layout;
      // Looked up by its own id, separately from the edit text; both views are required, and
      // either one missing stops the binding.
      TextInputLayout qualityReportCustomerListSearchTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (qualityReportCustomerListSearchTextInputLayout == null) {
        break missingId;
      }

      // The root goes in twice, as rootView and as qualityReportCustomerListBackground, matching
      // the two fields that both point at it.
      return new FragmentQualityReportCustomerListBinding((ConstraintLayout) rootView,
          qualityReportCustomerListBackground, binding_qualityReportCustomerListNoDataLayout,
          qualityReportCustomerListRecyclerView, qualityReportCustomerListSearchTextInputEditText,
          qualityReportCustomerListSearchTextInputLayout);
    }
    // Only reached through a break. For example, if only the input layout is missing, id still
    // holds quality_report_customer_list_search_text_input_layout, and its resource name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
