/*
 * Shows one quality-report task as a list of rows and writes the user's edits back to it. The view
 * model's selected task fills detailsList with an unrateable row, a title row and one detail row
 * per task detail, and the adapter gets that same list. The adapter reports toggles of the
 * unrateable row and create-task clicks back here. Saving copies the row values onto the task by
 * position, hands it to the view model and navigates away. Flags block repeated clicks until the
 * dialog closes or the fragment resumes.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.taskDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.quality.QualityReportFragment
import ch.garrenia.zeiterfassung.data.QualityTask
import ch.garrenia.zeiterfassung.data.QualityTaskState
import ch.garrenia.zeiterfassung.data.QualityTaskState.NOTOK
import ch.garrenia.zeiterfassung.data.QualityTaskState.OK
import ch.garrenia.zeiterfassung.databinding.FragmentQualityReportTaskDetailsBinding

import java.util.Calendar

import timber.log.Timber

class TaskDetailsFragment : QualityReportFragment() {
    private lateinit var task: QualityTask
    /**
     * The adapter holds this same list instance, so showList refills it in place. Order is fixed:
     * the unrateable row first, then the title row, then the details in task.details order, which
     * saveChanges depends on.
     */
    private val detailsList: MutableList<Any> = ArrayList()
    private lateinit var adapter: TaskDetailsAdapter
    /**
     * Ignores further create-task clicks while a dialog is open; it is reset when the dialog is
     * dismissed and in onResume.
     */
    private var acceptCreateTaskClicks = true
    /**
     * Cleared in onDestroyView, so posted callbacks and onResume reach views only through safe
     * calls.
     */
    private var binding: FragmentQualityReportTaskDetailsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentQualityReportTaskDetailsBinding.inflate(inflater, container, false)
        val recyclerView = binding.taskDetailsDetailsRecyclerView
        setupRecyclerView(recyclerView)
        val button = binding.taskDetailsSaveButton
        setupButton(button)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer follows the view lifecycle, and a null task is skipped, leaving the
        // previous list shown.
        qualityReportViewModel.selectedReportTask.observe(
            viewLifecycleOwner,
            Observer { task ->
                if (task != null) {
                    // saveChanges and gotoCreateTaskForm read this lateinit field, so they fail if
                    // no task has arrived yet.
                    this.task = task
                    mainActivity?.setActionBarTitle(task.name)
                    showList(task)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        mainActivity?.setLoadingScreenVisibility(false)
        // The save button disables itself on click, so coming back from navigation turns it on
        // again here.
        binding?.taskDetailsSaveButton?.isEnabled = true
        acceptCreateTaskClicks = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        adapter = TaskDetailsAdapter(detailsList, { unrateable ->
            var listIndex = 0
            for (element in detailsList) {
                // The index is copied per element because the posted lambda runs later, after the
                // loop has finished.
                val index = listIndex++
                if (element is DetailElement) {
                    // An unrateable task marks every detail inactive; otherwise they all become
                    // active again.
                    element.isActive = !unrateable
                    // Notifications are posted to run after the current callback returns rather
                    // than during it.
                    recyclerView.post {
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }, this::onCreateTaskClicked)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
    }

    internal fun onCreateTaskClicked(element: Any) {
        if (!acceptCreateTaskClicks) return
        acceptCreateTaskClicks = false
        Timber.d("create task for element $element")
        val taskDescription: String
        val taskComment: String
        // An unrateable row has no detail name, so its create-task title ends with the task name.
        when (element) {
            is UnrateableElement -> {
                taskDescription = ""
                taskComment = element.comment
            }
            is DetailElement     -> {
                taskDescription = element.name ?: ""
                taskComment = element.comment
            }
            else                 -> {
                Timber.w("Can't create task for object of type ${element::class.simpleName}")
                return
            }
        }
        // Positive saves and then opens the form, neutral opens the form without saving, and
        // negative only closes the dialog. Each way of closing it fires the dismiss listener,
        // which lets clicks through again.
        AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.task_details_create_task_dialog_title)
            setMessage(R.string.task_details_create_task_dialog_message)
            setPositiveButton(R.string.task_details_create_task_dialog_positive_text) { _, _ ->
                Timber.i("Save state before creating task.")
                mainActivity?.setLoadingScreenVisibility(true)
                saveChanges()
                gotoCreateTaskForm(taskDescription, taskComment)
            }
            setNeutralButton(R.string.task_details_create_task_dialog_neutral_text) { _, _ ->
                Timber.i("Create task without saving.")
                gotoCreateTaskForm(taskDescription, taskComment)
            }
            setNegativeButton(R.string.task_details_create_task_dialog_negative_text) { _, _ ->
                Timber.i("cancel creating task.")
            }
            setOnDismissListener { acceptCreateTaskClicks = true }
            setCancelable(true)
        }.show()
    }

    private fun saveChanges() {
        // Only the first UnrateableElement counts; details are taken in list order.
        val unrateable = detailsList.filterIsInstance(UnrateableElement::class.java).firstOrNull()
        val details = detailsList.filterIsInstance(DetailElement::class.java)
        // With unrateable checked, the task becomes UNDECIDEABLE and takes that row's comment, yet
        // detail ratings are still copied.
        if (unrateable != null && unrateable.rating) {
            task.rating = QualityTaskState.UNDECIDEABLE
            task.comment = unrateable.comment
            details.forEachIndexed { index, element ->
                val taskElement = task.details[index]
                taskElement.rating = if (element.rating) OK else NOTOK
                taskElement.comment = element.comment
                taskElement.updatedAt = element.updatedAt
            }
        } else {
            // The task is OK only if every detail is rated OK. For example, three details with one
            // unchecked give NOTOK, and no details at all give OK.
            var allOk = true
            details.forEachIndexed { index, element ->
                val taskElement = task.details[index]
                taskElement.rating = if (element.rating) OK else NOTOK
                taskElement.comment = element.comment
                taskElement.updatedAt = element.updatedAt
                if (!element.rating)
                    allOk = false
            }
            task.rating = if (allOk) OK else NOTOK
            // The unrateable row's comment is stored even when that row is not selected.
            task.comment = unrateable?.comment ?: ""
        }
        // Uses the unrateable row's time only after the user touched that row; otherwise the save
        // time is used.
        task.updatedAt = if (unrateable != null && unrateable.userInteracted)
            unrateable.updatedAt
        else
            Calendar.getInstance()
        qualityReportViewModel.updateTaskAndResetObservable(task)
    }

    private fun gotoCreateTaskForm(element: String, comment: String) {
        val report = qualityReportViewModel.selectedReport.value

        // For example, report "A", task "B" and element "C" give "A", separator, "B", separator,
        // "C".
        val title = buildTitleForCreateTask(report?.name, task.name, element)

        val action = TaskDetailsFragmentDirections.actionCreateTaskFromQualityReport(
            title,
            comment,
            report?.customerId ?: -1L
        )
        findNavController().navigate(action)
    }

    private fun buildTitleForCreateTask(reportName: String?, taskName: String, element: String): String {
        val title = StringBuilder()
        // Each part is added only when non-empty, and a separator comes only between two parts, so
        // there is never a leading or trailing separator.
        if (!reportName.isNullOrEmpty())
            title.append(reportName)
        if (taskName.isNotEmpty()) {
            if (title.isNotEmpty())
                title.append(getString(R.string.task_details_create_task_element_separator))
            title.append(taskName)
        }
        if (element.isNotEmpty()) {
            if (title.isNotEmpty())
                title.append(getString(R.string.task_details_create_task_element_separator))
            title.append(element)
        }
        return title.toString()
    }

    private fun setupButton(button: Button) {
        button.setOnClickListener {
            // Disabling before saving stops a second tap from saving or navigating twice.
            if (button.isEnabled) {
                button.isEnabled = false
                saveChanges()
                val action = TaskDetailsFragmentDirections.actionSaveTask()
                findNavController().navigate(action)
            }
        }
    }

    private fun showList(task: QualityTask) {
        val unrateableSelected = task.rating == QualityTaskState.UNDECIDEABLE
        detailsList.clear()
        detailsList.add(
            UnrateableElement(
                getString(R.string.task_details_unratable_name),
                unrateableSelected,
                task.comment,
                task.updatedAt
            )
        )
        detailsList.add(TitleElement(getString(R.string.task_details_details_title_text)))
        // A detail shows as checked for any state except NOTOK. Details are inactive while the
        // task is undecideable.
        detailsList.addAll(task.details.map { DetailElement(it.name, it.rating != NOTOK, it.comment, it.updatedAt, !unrateableSelected) })
        // The refresh is deferred with post, so it runs after the current call finishes.
        binding?.taskDetailsDetailsRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }
        mainActivity?.setLoadingScreenVisibility(false)
        binding?.taskDetailsNoDataLayout?.root?.let { root ->
            root.post {
                // The empty layout depends only on task details; the unrateable and title rows are
                // always in the list.
                root.visibility = if (task.details.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
