/*
 * Wraps a layout made of a single ImageView that serves as both the root and the named child
 * field. Both inflate overloads end in bind, which casts the given root to ImageView and builds
 * the holder.
 */
package ch.garrenia.zeiterfassung.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.garrenia.zeiterfassung.R;

/**
 * A view binding implementation class for {@code ch.garrenia.zeiterfassung:layout/element_task_detail_image}
 * used by the {@code ElementTaskDetailImageBinding.inflate} factory methods and the {@code ElementTaskDetailImageBinding.bind} bind method.
 */
public final class ElementTaskDetailImageBinding implements ViewBinding {

    @NonNull
    private final ImageView rootView;
    // ImageView
    @NonNull
    public final ImageView taskDetailImageElementImageView;

    /**
     * Built only through bind, which passes the same ImageView for both arguments.
     */
    private ElementTaskDetailImageBinding(@NonNull ImageView rootView, @NonNull ImageView taskDetailImageElementImageView) {
        this.rootView = rootView;
        this.taskDetailImageElementImageView = taskDetailImageElementImageView;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ElementTaskDetailImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElementTaskDetailImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here. Adding to it happens in the next
        // step, only if attachToParent is true, and that case requires a non-null parent.
        View root = inflater.inflate(R.layout.element_task_detail_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElementTaskDetailImageBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not an ImageView makes this cast throw ClassCastException.
        ImageView taskDetailImageElementImageView = (ImageView) rootView;

        return new ElementTaskDetailImageBinding((ImageView) rootView, taskDetailImageElementImageView);
    }
}
