/*
 * Wraps a layout whose root view is itself the only TextView, so the same view is exposed through
 * getRoot and through the named field. inflate creates the view without attaching it, adds it to
 * the parent only if asked, and hands it to bind, which casts and wraps it.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.garrenia.zeiterfassung.R;

/**
 * A view binding implementation class for {@code ch.garrenia.zeiterfassung:layout/element_task_detail_description}
 * used by the {@code ElementTaskDetailDescriptionBinding.inflate} factory methods and the {@code ElementTaskDetailDescriptionBinding.bind} bind method.
 */
public final class ElementTaskDetailDescriptionBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;
    // TextView
    @NonNull
    public final TextView taskDetailDescriptionElementTextView;

    private ElementTaskDetailDescriptionBinding(@NonNull TextView rootView, @NonNull TextView taskDetailDescriptionElementTextView) {
        this.rootView = rootView;
        this.taskDetailDescriptionElementTextView = taskDetailDescriptionElementTextView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ElementTaskDetailDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElementTaskDetailDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout parameters. The
        // view is added below only when requested.
        View root = inflater.inflate(R.layout.element_task_detail_description, parent, false);
        if (attachToParent) {
            // The caller must pass a non-null parent whenever attachToParent is true, or this call
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElementTaskDetailDescriptionBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not enforced at runtime, so a null root is rejected here by
        // name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView makes this cast throw ClassCastException.
        TextView taskDetailDescriptionElementTextView = (TextView) rootView;

        return new ElementTaskDetailDescriptionBinding((TextView) rootView, taskDetailDescriptionElementTextView);
    }
}
