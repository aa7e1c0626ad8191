/*
 * Shows the tasks of the selected quality report as one list with separate open and rated
 * sections, and lets the user open a task, submit the report, leave it, or delete it. Data comes
 * from the shared qualityReportViewModel: each emission of selectedReportTasks is rebuilt into
 * taskList, which mixes headline strings with QualityTask items, and the adapter reads that list
 * by reference. Tapping a task posts it to selectedReportTask and then navigates. The submit and
 * delete buttons disable themselves and show a spinner before calling the view model, and on
 * failure they are re-enabled from a coroutine that waits until the fragment is resumed. onResume
 * re-enables every button and task taps.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.tasklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.quality.QualityReportFragment
import ch.garrenia.zeiterfassung.data.QualityTask
import ch.garrenia.zeiterfassung.data.QualityTaskState
import ch.garrenia.zeiterfassung.data.QualitySubmitState
import ch.garrenia.zeiterfassung.databinding.FragmentQualityReportTaskListBinding
import ch.garrenia.zeiterfassung.extensions.safeViewLifecycleOwner
import ch.garrenia.zeiterfassung.helper.KeyboardHelper

import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress

import timber.log.Timber

class TaskListFragment : QualityReportFragment() {

    /*** ui variables ***/
    private var binding: FragmentQualityReportTaskListBinding? = null
    /**
     * Created in setupRecyclerView during onCreateView, so showTaskList depends on onCreateView
     * having run before the first task emission.
     */
    private lateinit var adapter: TaskListAdapter
    /**
     * Blocks double taps from opening a task twice: false until onResume, set back to false on the
     * first accepted tap, and true again on the next onResume.
     */
    private var taskClickable = false
    /*** data variables ***/
    private val taskList: MutableList<Any> = mutableListOf()


    /*** override methods ***/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val fragmentBinding = FragmentQualityReportTaskListBinding.inflate(inflater, container, false)

        // fill table view
        setupRecyclerView(fragmentBinding.qualityReportTaskListRecyclerView)

        setupSubmitButton(fragmentBinding.qualityReportTaskListSubmitButton)
        setupSaveButton(fragmentBinding.qualityReportTaskListSaveButton)
        setupDeleteButton(fragmentBinding.qualityReportTaskListDeleteButton)

        // Kept only while the view exists; onDestroyView sets it to null, so later binding?. calls
        // do nothing.
        binding = fragmentBinding
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loading screen stays up until showTaskList runs for a non-null task list.
        mainActivity?.setLoadingScreenVisibility(true)

        qualityReportViewModel.selectedCustomerId.value = null

        // Hides any soft keyboard still open over this view.
        KeyboardHelper.hideKeyboard(view)

        // set report name as title
        qualityReportViewModel.selectedReport.observe(viewLifecycleOwner) { report ->
            report?.also {
                // A null report is skipped, so the previous title stays.
                mainActivity?.setActionBarTitle(it.name)
            }
        }

        // bind report tasks to view elements
        qualityReportViewModel.selectedReportTasks.observe(viewLifecycleOwner) {
            it?.also {
                // A null list is skipped, so the loading screen also stays visible in that case.
                showTaskList(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Save and task taps disable their controls before navigating, so they are re-enabled here
        // when the user comes back.
        taskClickable = true

        binding?.qualityReportTaskListSubmitButton?.isEnabled = true
        binding?.qualityReportTaskListSaveButton?.isEnabled = true
        binding?.qualityReportTaskListDeleteButton?.isEnabled = true
    }

    override fun onDestroyView() {
        // Cleared before super so nothing keeps a reference to the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }


    /*** ui methods ***/
    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // The adapter holds the same taskList instance, so showTaskList can clear and refill it
        // without creating a new adapter.
        adapter = TaskListAdapter(taskList, object : TaskClickListener {
            override fun taskClicked(task: QualityTask) {
                // Only the first tap after onResume gets through. Further taps are dropped until
                // the fragment resumes again.
                if (taskClickable) {
                    taskClickable = false
                    taskPressed(task)
                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
    }

    private fun setupSubmitButton(submitButton: Button) {
        // Binds the progress drawable to the view lifecycle owner, so the progress-button library
        // can release it when the view is destroyed.
        viewLifecycleOwner.bindProgressButton(submitButton)

        // Checking and then clearing isEnabled makes a second click ignored while a submit is in
        // progress.
        submitButton.setOnClickListener { view ->
            if(view.isEnabled) {
                view.isEnabled = false

                (view as Button).showProgress {
                    // The spinner keeps the normal submit label. If selectedReport has no value,
                    // no request is made and the button stays disabled until onResume.
                    buttonTextRes = R.string.quality_report_task_list_submit_button_text
                    progressColorRes = R.color.primary_button_font_color
                }

                // get report data
                qualityReportViewModel.selectedReport.value?.also {
                    // make server request to send displayed report
                    qualityReportViewModel.submitReport(it) { submitState ->
                        when (submitState) {
                            QualitySubmitState.SUCCESS -> {
                                // treeCount is checked first, so nothing is logged when no Timber
                                // tree is planted.
                                if (Timber.treeCount() > 0) Timber.i(null as Throwable?, "send successful. Now delete from DB and redirect.")

                                // delete report from local DB
                                qualityReportViewModel.deleteReport(it) { success ->
                                    if(success) {
                                        // Submit succeeds only after the server send and the local
                                        // delete have both succeeded; only then does the fragment
                                        // navigate away.
                                        if (Timber.treeCount() > 0) Timber.i(null as Throwable?, "report deleted successfully.")

                                        // redirect to report overview
                                        findNavController().navigate(TaskListFragmentDirections.actionSubmitQualityReport())
                                    } else if(!success) {
                                        // The server already accepted the report but the local
                                        // copy remains, and the button is re-enabled so the user
                                        // can act again.
                                        if (Timber.treeCount() > 0) Timber.w(null as Throwable?, "report couldn't be deleted.")
                                        // The chain stops at any null, and then no toast appears
                                        // and the button stays disabled. launchWhenResumed holds
                                        // the block until the lifecycle is resumed before it
                                        // touches the view.
                                        safeViewLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
                                            Toast.makeText(
                                                requireContext(),
                                                R.string.quality_report_task_list_delete_failed_message,
                                                Toast.LENGTH_LONG
                                            ).show()
                                            (view as Button).isEnabled = true
                                            (view as TextView).hideProgress(R.string.quality_report_task_list_submit_button_text)
                                        }
                                    }
                                }
                            }
                            // The SENDFAILED, REQUESTERROR and ILLEGALRETURN branches differ only
                            // in their log text. All three show the same submit-failed toast and
                            // restore the button.
                            QualitySubmitState.SENDFAILED -> {
                                if (Timber.treeCount() > 0) Timber.i(null as Throwable?, "send failed.")
                                safeViewLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.quality_report_task_list_submit_failed_message,
                                        Toast.LENGTH_LONG
                                    ).show()
                                    (view as Button).isEnabled = true
                                    (view as TextView).hideProgress(R.string.quality_report_task_list_submit_button_text)
                                }
                            }
                            QualitySubmitState.REQUESTERROR -> {
                                if (Timber.treeCount() > 0) Timber.i(null as Throwable?, "request failed.")
                                safeViewLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.quality_report_task_list_submit_failed_message,
                                        Toast.LENGTH_LONG
                                    ).show()
                                    (view as Button).isEnabled = true
                                    (view as TextView).hideProgress(R.string.quality_report_task_list_submit_button_text)
                                }
                            }
                            QualitySubmitState.ILLEGALRETURN -> {
                                if (Timber.treeCount() > 0) Timber.i(null as Throwable?, "illegal return value.")
                                safeViewLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.quality_report_task_list_submit_failed_message,
                                        Toast.LENGTH_LONG
                                    ).show()
                                    (view as Button).isEnabled = true
                                    (view as TextView).hideProgress(R.string.quality_report_task_list_submit_button_text)
                                }
                            }
                            // Here the button is not re-enabled because the activity logs the user
                            // out.
                            QualitySubmitState.USERDEACTIVATED -> {
                                if (Timber.treeCount() > 0) Timber.i(null as Throwable?, "user deactivated")
                                mainActivity?.logout()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is written here. The report only stays in the local store because this path neither
     * submits nor deletes it.
     */
    private fun setupSaveButton(saveButton: Button) {
        saveButton.setOnClickListener { view ->
            if(view.isEnabled) {
                view.isEnabled = false
                // The button stays disabled until onResume re-enables it after the user returns.
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Deletes only the local copy of the report and does not call the server.
     */
    private fun setupDeleteButton(deleteButton: Button) {
        viewLifecycleOwner.bindProgressButton(deleteButton)

        deleteButton.setOnClickListener { view ->
            if(view.isEnabled) {
                view.isEnabled = false

                (view as Button).showProgress {
                    buttonTextRes = R.string.quality_report_task_list_delete_button_text
                    // Uses the secondary button font colour for the spinner, unlike submit.
                    progressColorRes = R.color.secondary_button_font_color
                }

                // get report data
                qualityReportViewModel.selectedReport.value?.also {
                    // delete report on local DB
                    qualityReportViewModel.deleteReport(it) { success ->
                        if(success) {
                            // Navigation goes through the delete action, which is a different
                            // destination action from the one submit uses.
                            if (Timber.treeCount() > 0) Timber.i(null as Throwable?, "report deleted successfully")
                            // redirect to report overview
                            findNavController().navigate(TaskListFragmentDirections.actionDeleteQualityReport())
                        } else if(!success) {
                            if (Timber.treeCount() > 0) Timber.w(null as Throwable?, "report couldn't be deleted.")
                            safeViewLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
                                // Unlike submit's failure messages, this toast is short.
                                Toast.makeText(
                                    requireContext(),
                                    R.string.quality_report_task_list_delete_failed_message,
                                    Toast.LENGTH_SHORT
                                ).show()

                                (view as Button).isEnabled = true
                                (view as TextView).hideProgress(R.string.quality_report_task_list_delete_button_text)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the field, so the field is written through this.taskList. Example:
     * tasks A(OPEN), B(rated), C(OPEN) give ["open title", A, C, "done title", B]. A section
     * without tasks gets no headline.
     */
    private fun showTaskList(taskList: List<QualityTask>) {
        // Any rating other than OPEN counts as done. The two filters keep the original order
        // within each section.
        val openTaskList = taskList.filter { it.rating == QualityTaskState.OPEN }
        val doneTaskList = taskList.filter { it.rating != QualityTaskState.OPEN }

        // update data and recycler view
        this.taskList.clear()
        // add open tasks to list
        if (openTaskList.isNotEmpty()) {
            // add headline
            this.taskList.add(getString(R.string.quality_report_task_list_open_title_text))
            this.taskList.addAll(openTaskList)
        }
        // add done tasks to list
        if (doneTaskList.isNotEmpty()) {
            // add headline
            this.taskList.add(getString(R.string.quality_report_task_list_done_title_text))
            this.taskList.addAll(doneTaskList)
        }

        // The loading screen is hidden even when the list is empty, and the no-data layout is
        // shown instead.
        mainActivity?.setLoadingScreenVisibility(false)

        // show special view if no data available
        binding?.qualityReportTaskListNoDataLayout?.root?.also {
            // Posted so that it runs on the view's message queue. Visibility depends on the
            // incoming list, so empty input shows the no-data layout.
            it.post {
                it.visibility = if (taskList.isEmpty()) View.VISIBLE else View.GONE
            }
        }

        // show tasks in a list
        binding?.qualityReportTaskListRecyclerView?.post {
            // The whole list was replaced, so all rows are refreshed instead of signalling
            // single-item changes.
            adapter.notifyDataSetChanged()
        }
    }

    private fun taskPressed(task: QualityTask) {
        // postValue sets the value later on the main thread, so it may still be unset when
        // navigate runs just below.
        qualityReportViewModel.selectedReportTask.postValue(task)

        val action = TaskListFragmentDirections.actionOpenTask()
        findNavController().navigate(action)
    }
}
