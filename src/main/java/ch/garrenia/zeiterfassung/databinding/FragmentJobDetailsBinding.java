/*
 * Inflates the job details layout and gathers its apply button and WebView into one object with
 * typed fields. Both inflate methods end in bind, the only caller of the private constructor, so
 * every instance holds all its views. bind stops at the first absent child and throws a
 * NullPointerException naming it.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

/**
 * View binding for fragment_job_details: the WebView with the job's text and the apply button
 * below it.
 */
public final class FragmentJobDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button jobDetailsApplyButton;

  @NonNull
  public final WebView jobDetailsWebview;

  private FragmentJobDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button jobDetailsApplyButton,
      @NonNull WebView jobDetailsWebview) {
    this.rootView = rootView;
    this.jobDetailsApplyButton = jobDetailsApplyButton;
    this.jobDetailsWebview = jobDetailsWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the new root and not the parent; asking to attach
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_job_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobDetailsBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id holds the id just tried: with both children absent, the button's name is
    // reported because it is checked first.
    missingId: {
      id = R.id.job_details_apply_button;
      Button jobDetailsApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsApplyButton == null) {
        break missingId;
      }

      id = R.id.job_details_webview;
      WebView jobDetailsWebview = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsWebview == null) {
        break missingId;
      }

      return new FragmentJobDetailsBinding((ConstraintLayout) rootView, jobDetailsApplyButton,
          jobDetailsWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
