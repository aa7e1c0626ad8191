/*
 * Holds typed references to one job-list row: its root, used as the background, and the category,
 * content, date and title text views. The inflate overloads inflate the row layout unattached, add
 * it to the parent if asked, and pass the root to bind. bind finds the four text views by id and
 * throws if any is missing.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.garrenia.zeiterfassung.R;

public final class ElementJobListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout jobListElementBackground;

  @NonNull
  public final TextView jobListElementCategory;

  @NonNull
  public final TextView jobListElementContent;

  @NonNull
  public final TextView jobListElementDate;

  @NonNull
  public final TextView jobListElementTitle;

  private ElementJobListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout jobListElementBackground,
      @NonNull TextView jobListElementCategory, @NonNull TextView jobListElementContent,
      @NonNull TextView jobListElementDate, @NonNull TextView jobListElementTitle) {
    this.rootView = rootView;
    this.jobListElementBackground = jobListElementBackground;
    this.jobListElementCategory = jobListElementCategory;
    this.jobListElementContent = jobListElementContent;
    this.jobListElementDate = jobListElementDate;
    this.jobListElementTitle = jobListElementTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementJobListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the row is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementJobListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.element_job_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementJobListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id naming the view that was not found, which the exception
    // below reports.
    missingId: {
      // The background is the root itself, found without an id lookup; a root that is not a
      // ConstraintLayout fails this cast before any id is checked.
      ConstraintLayout jobListElementBackground = (ConstraintLayout) rootView;

      // Lookups run in the order category, content, date, title, so only the first missing one is
      // reported.
      id = R.id.job_list_element_category;
      TextView jobListElementCategory = ViewBindings.findChildViewById(rootView, id);
      if (jobListElementCategory == null) {
        break missingId;
      }

      id = R.id.job_list_element_content;
      TextView jobListElementContent = ViewBindings.findChildViewById(rootView, id);
      if (jobListElementContent == null) {
        break missingId;
      }

      id = R.id.job_list_element_date;
      TextView jobListElementDate = ViewBindings.findChildViewById(rootView, id);
      if (jobListElementDate == null) {
        break missingId;
      }

      id = R.id.job_list_element_title;
      TextView jobListElementTitle = ViewBindings.findChildViewById(rootView, id);
      if (jobListElementTitle == null) {
        break missingId;
      }

      // rootView and jobListElementBackground are the same object.
      return new ElementJobListBinding((ConstraintLayout) rootView, jobListElementBackground,
          jobListElementCategory, jobListElementContent, jobListElementDate, jobListElementTitle);
    }
    // getResourceName turns the missing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
