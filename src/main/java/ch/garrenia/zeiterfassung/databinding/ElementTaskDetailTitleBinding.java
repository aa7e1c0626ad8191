/*
 * Holds the single TextView that forms its layout and exposes it both as the root and as a named
 * field. The one-argument inflate delegates with no parent, and every path ends in bind.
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
 * A view binding implementation class for {@code ch.garrenia.zeiterfassung:layout/element_task_detail_title}
 * used by the {@code ElementTaskDetailTitleBinding.inflate} factory methods and the {@code ElementTaskDetailTitleBinding.bind} bind method.
 */
public final class ElementTaskDetailTitleBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;
    // TextView
    @NonNull
    public final TextView taskDetailTitleElementTextView;

    /**
     * Both fields refer to the same view object when the holder is created through bind.
     */
    private ElementTaskDetailTitleBinding(@NonNull TextView rootView, @NonNull TextView taskDetailTitleElementTextView) {
        this.rootView = rootView;
        this.taskDetailTitleElementTextView = taskDetailTitleElementTextView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ElementTaskDetailTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching: the caller receives a detached view and must add it to a
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElementTaskDetailTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.element_task_detail_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElementTaskDetailTitleBinding bind(@NonNull View rootView) {
        // A null root fails fast with a NullPointerException naming the argument, since @NonNull
        // is only a compile-time hint.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is cast directly because the layout has no other views to look up. Any root
        // that is not a TextView throws ClassCastException.
        TextView taskDetailTitleElementTextView = (TextView) rootView;

        return new ElementTaskDetailTitleBinding((TextView) rootView, taskDetailTitleElementTextView);
    }
}
