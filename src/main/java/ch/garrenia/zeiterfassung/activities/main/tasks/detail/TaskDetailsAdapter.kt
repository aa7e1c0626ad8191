/*
 * Shows a list of TaskDetailElement values in a RecyclerView, one row per element. getItemViewType
 * maps each element subclass to a layout resource id, and onCreateViewHolder maps that id back to
 * the matching binding and holder. onBindViewHolder then hands the element to the holder, whose
 * bind checks the subtype and fills the views. The list is fixed when the adapter is constructed
 * and is only ever read by index. Image rows load their picture asynchronously through Coil's
 * image loader for the view's context.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.databinding.ElementTaskDetailDescriptionBinding
import ch.garrenia.zeiterfassung.databinding.ElementTaskDetailImageBinding
import ch.garrenia.zeiterfassung.databinding.ElementTaskDetailLabeledBinding
import ch.garrenia.zeiterfassung.databinding.ElementTaskDetailTitleBinding
import coil.imageLoader
import coil.request.ImageRequest

/**
 * The same list backs getItemViewType, onBindViewHolder and getItemCount, so one position always
 * refers to one element in all three.
 */
class TaskDetailsAdapter(private val taskDetailElements: List<TaskDetailElement>) : RecyclerView.Adapter<TaskDetailsAdapter.BaseViewHolder>() {

    /**
     * Layout ids double as view types so that onCreateViewHolder can pick the binding directly.
     * This when is exhaustive over the sealed class, but the one in onCreateViewHolder is not
     * checked by the compiler, so a new subclass must be added to both.
     */
    override fun getItemViewType(position: Int): Int = when(taskDetailElements[position]) {
        is TaskDetailElement.Title -> R.layout.element_task_detail_title
        is TaskDetailElement.Labeled -> R.layout.element_task_detail_labeled
        is TaskDetailElement.Description -> R.layout.element_task_detail_description
        is TaskDetailElement.Image -> R.layout.element_task_detail_image
    }

    /**
     * The else branch only fires for a viewType that getItemViewType never returns, and it throws
     * IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when(viewType) {
        R.layout.element_task_detail_title -> TitleViewHolder(
            ElementTaskDetailTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        R.layout.element_task_detail_labeled -> LabeledViewHolder(
            ElementTaskDetailLabeledBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        R.layout.element_task_detail_description -> DescriptionViewHolder(
            ElementTaskDetailDescriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        R.layout.element_task_detail_image -> ImageViewHolder(
            ElementTaskDetailImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        else -> error("incorrect viewType: $viewType")
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder was created for this position's view type, so its require in bind holds as
        // long as the two when blocks agree.
        holder.bind(taskDetailElements[position])
    }

    override fun getItemCount(): Int = taskDetailElements.size


    /**
     * The binding is kept as the general ViewBinding type, and each subclass casts it back to its
     * concrete binding before touching views.
     */
    abstract class BaseViewHolder(protected val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(element: TaskDetailElement)
    }

    inner class TitleViewHolder(binding: ElementTaskDetailTitleBinding) : BaseViewHolder(binding) {
        private var element: TaskDetailElement.Title? = null

        override fun bind(element: TaskDetailElement) {
            // A mismatched element throws IllegalArgumentException, with the message naming both
            // the actual and the expected class.
            require(element is TaskDetailElement.Title) {
                "TaskDetailElement is not of correct type: ${element::class.qualifiedName} instead of ${TaskDetailElement.Title::class.qualifiedName}"
            }
            this.element = element
            (binding as ElementTaskDetailTitleBinding).taskDetailTitleElementTextView.setText(element.text)
        }
    }

    inner class LabeledViewHolder(binding: ElementTaskDetailLabeledBinding) : BaseViewHolder(binding) {
        private var element: TaskDetailElement.Labeled? = null

        override fun bind(element: TaskDetailElement) {
            require(element is TaskDetailElement.Labeled) {
                "TaskDetailElement is not of correct type: ${element::class.qualifiedName} instead of ${TaskDetailElement.Labeled::class.qualifiedName}"
            }
            this.element = element
            val binding = binding as ElementTaskDetailLabeledBinding
            // label is an Int, so setText treats it as a string resource id and shows the
            // localized text rather than the number.
            binding.taskDetailLabeledElementLabel.setText(element.label)
            binding.taskDetailLabeledElementValue.setText(element.text)
        }
    }

    inner class DescriptionViewHolder(binding: ElementTaskDetailDescriptionBinding) : BaseViewHolder(binding) {
        private var element: TaskDetailElement.Description? = null

        override fun bind(element: TaskDetailElement) {
            require(element is TaskDetailElement.Description) {
                "TaskDetailElement is not of correct type: ${element::class.qualifiedName} instead of ${TaskDetailElement.Description::class.qualifiedName}"
            }
            this.element = element
            (binding as ElementTaskDetailDescriptionBinding).taskDetailDescriptionElementTextView.setText(element.text)
        }
    }

    inner class ImageViewHolder(binding: ElementTaskDetailImageBinding) : BaseViewHolder(binding) {
        private var element: TaskDetailElement.Image? = null

        override fun bind(element: TaskDetailElement) {
            require(element is TaskDetailElement.Image) {
                "TaskDetailElement is not of correct type: ${element::class.qualifiedName} instead of ${TaskDetailElement.Image::class.qualifiedName}"
            }
            this.element = element
            (binding as ElementTaskDetailImageBinding).taskDetailImageElementImageView.apply {
                val uri = element.uri
                val imageLoader = context.imageLoader
                val request = ImageRequest.Builder(context)
                    .data(uri)
                    .target(this)
                    .placeholder(R.drawable.placeholder_image)
                    .build()
                // enqueue returns at once, so bind finishes before the image arrives.
                imageLoader.enqueue(request)
            }
            // The content description is set immediately, so it is present even while only the
            // placeholder is shown.
            binding.taskDetailImageElementImageView.contentDescription = element.contentDescription
        }
    }

}
