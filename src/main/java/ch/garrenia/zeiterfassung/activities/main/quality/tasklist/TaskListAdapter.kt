/*
 * Shows a flat list in which String entries become section title rows and QualityTask entries
 * become clickable task rows with a rating icon. getItemViewType picks the row kind from each
 * element's runtime type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands only the position to the holder, which reads the element from taskList itself. Both
 * holders are inner classes so they can reach the adapter's list and its click listener. Any
 * element that is neither a String nor a QualityTask throws IllegalStateException as soon as its
 * view type is asked for.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.tasklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.QualityTask
import ch.garrenia.zeiterfassung.data.QualityTaskState

/**
 * Titles and tasks are mixed in display order. For example, ["Kitchen", task1, task2] gives one
 * title row followed by two task rows.
 */
class TaskListAdapter(
    private val taskList: List<Any>,
    private val taskClickListener: TaskClickListener
) : RecyclerView.Adapter<TaskListAdapter.BaseViewHolder>() {

    companion object {
        private const val titleType = 0
        private const val taskType = 1
    }

    override fun getItemViewType(position: Int): Int = when (val element = taskList[position]) {
        is String -> titleType
        is QualityTask -> taskType
        else -> throw IllegalStateException("Task element is of an unexpected type. ${element::class.qualifiedName}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            titleType -> TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.element_quality_report_task_list_title,
                    parent,
                    false
                )
            )
            taskType -> TaskViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.element_quality_report_task_list_task,
                    parent,
                    false
                )
            )
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder rereads taskList at this position, so the list must still hold the same
        // element kind that decided the view type.
        holder.bind(position)
    }

    override fun getItemCount(): Int = taskList.size

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(position: Int)
    }

    inner class TitleViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * The !! throws during holder creation if the inflated title layout lacks this view id.
         */
        private val titleTextView: TextView =
            view.findViewById(R.id.quality_report_task_list_title_element_text_view)!!

        override fun bind(position: Int) {
            when (val element = taskList[position]) {
                is String -> titleTextView.text = element
                else -> throw IllegalStateException("Task element is not of correct type. ${element::class.qualifiedName}")
            }
        }
    }

    inner class TaskViewHolder(view: View) : BaseViewHolder(view) {
        private val taskName: TextView =
            view.findViewById(R.id.quality_report_task_list_task_element_task_name)!!
        private val imageView: ImageView =
            view.findViewById(R.id.quality_report_task_list_task_element_end_icon)!!

        /**
         * This is set on every bind, so a recycled holder always refers to the task it currently
         * shows.
         */
        private lateinit var task: QualityTask

        init {
            // The listener is attached once per holder and reads task at click time, not at
            // creation, so a click reports the row's current task.
            view.setOnClickListener {
                taskClickListener.taskClicked(task)
            }
        }

        override fun bind(position: Int) {
            when (val element = taskList[position]) {
                is QualityTask -> {
                    task = element
                    taskName.text = element.name
                    // OK, NOTOK and UNDECIDEABLE each get their own icon. Any other rating falls
                    // through to a chevron.
                    imageView.setImageResource(
                        when (element.rating) {
                            QualityTaskState.OK -> R.drawable.ic_green_check_mark
                            QualityTaskState.NOTOK -> R.drawable.ic_declined
                            QualityTaskState.UNDECIDEABLE -> R.drawable.ic_grey_circle_crossed
                            else -> R.drawable.baseline_chevron_right_black_24
                        }
                    )
                }
                else -> throw IllegalStateException("Task element is not of correct type. ${element::class.qualifiedName}")
            }
        }
    }
}
