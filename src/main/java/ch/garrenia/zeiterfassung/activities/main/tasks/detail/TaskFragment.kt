/*
 * Shows one task's details as a list and lets the user mark it done. onCreate starts a load from
 * the "id" argument: the task comes from the remote repository on the IO dispatcher, and the
 * current user comes from local storage. Both are kept in taskDetail and currentUserId so that a
 * view created after the load finishes can still render them in onViewCreated. updateViews
 * rebuilds the shared taskDetailElements list that the adapter reads. The done button runs
 * submitDone, which navigates away on success and restores the button on failure; a deactivated
 * user is logged out on both paths.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.Task
import ch.garrenia.zeiterfassung.data.TaskState
import ch.garrenia.zeiterfassung.databinding.FragmentTaskDetailBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import timber.log.Timber

class TaskFragment : MainActivityFragment() {

    // region override

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "id" entry falls back to -1L, and that value is still passed on to the
            // load; with no arguments bundle at all, nothing is loaded.
            loadTaskDetail(it.getLong("id", -1L))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentTaskDetailBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the non-null assertion cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            setupRecyclerView(taskDetailRecyclerView)
            setupDoneButton(taskDetailDoneButton)
            // The load started in onCreate may finish before this view exists; in that case the
            // stored task is rendered here. If the load finishes later, loadTaskDetail renders
            // through the binding itself.
            if (taskDetail != null && currentUserId != null) {
                updateViews(binding = this, task = taskDetail!!, this@TaskFragment.currentUserId!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // submitDone disables this button, so it is enabled again on every resume; only isEnabled
        // is restored here, not the progress state.
        binding?.taskDetailDoneButton?.isEnabled = true
    }

    override fun onDestroyView() {
        // Clearing the binding lets the coroutines' null checks skip view work once the view is
        // gone.
        binding = null
        super.onDestroyView()
    }

    // endregion override

    private var binding: FragmentTaskDetailBinding? = null

    private var currentUserId: Long? = null

    /**
     * The adapter keeps a reference to this exact list, so it must be mutated in place and never
     * reassigned.
     */
    private val taskDetailElements: MutableList<TaskDetailElement> = mutableListOf()
    private var taskDetail: Task? = null

    // Adapter and layout manager only get initialized in onViewCreated
    private var adapter: TaskDetailsAdapter? = null

    /**
     * The pattern is fixed: day.month.year, then hour:minute on a 24-hour clock, independent of
     * the device locale.
     */
    private val dateFormat: DateFormat by lazy { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN) }

    // region load task data

    private fun loadTaskDetail(id: Long) = lifecycleScope.launchWhenCreated {
        // This runs in the fragment's lifecycleScope, not the view's, because it starts in
        // onCreate before any view exists.
        mainActivity?.setLoadingScreenVisibility(true)
        mainActivity?.updateBadgesAsync()
        val newTask = try {
            withContext(Dispatchers.IO) {
                // This yields null if the application or repository is unavailable; that case
                // takes the same failure path as a missing task.
                intranetApplication?.repositoryManager?.loadTaskDetailRemote(id)
            }
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                loadingFailed(e)
            }
            return@launchWhenCreated
        } catch (e: JsonDataException) {
            withContext(Dispatchers.Main) {
                loadingFailed(e)
            }
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            // A deactivated account ends the session instead of showing the load error.
            if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return@launchWhenCreated
        }
        if (newTask != null) {
            // A task without a local user id is treated like a lost session and logs out.
            val userId = intranetApplication?.repositoryManager?.loadUserLocal()?.id
            if (userId != null) {
                taskDetail = newTask
                currentUserId = userId

                // The binding is read once, because the view may be destroyed during the await.
                // With no binding, the data is only stored and onViewCreated renders it later.
                val localBinding = binding
                if (localBinding != null) {
                    withContext(Dispatchers.Main) {
                        updateViews(localBinding, newTask, userId)
                    }
                    loadingFinished()
                } else {
                    loadingFinished()
                }
            } else {
                if (Timber.treeCount() > 0) Timber.i("no user id available")
                mainActivity?.logout()
            }
        } else {
            withContext(Dispatchers.Main) {
                loadingFailed()
            }
        }
    }

    private fun loadingFailed(exception: Exception? = null) {
        if (Timber.treeCount() > 0) Timber.e(exception, "couldn't load task content.")
        Toast.makeText(context,
                R.string.task_detail_fragment_error_failed_to_load,
                Toast.LENGTH_LONG).show()
        loadingFinished()
    }

    private fun loadingFinished() {
        mainActivity?.setLoadingScreenVisibility(false)
    }

    // endregion load task data

    // region update views

    private fun updateViews(binding: FragmentTaskDetailBinding, task: Task, currentUserId: Long) {
        // The list is rebuilt from scratch in display order. Example: a task with a due date, no
        // customer, the viewer as author, another assignee and two images gives nine rows: Title,
        // due date, category, state, assignee, image count "2", Description, Image 0, Image 1.
        taskDetailElements.clear()

        taskDetailElements.add(TaskDetailElement.Title(task.title))

        task.dueDate?.let {
            taskDetailElements.add(TaskDetailElement.Labeled(R.string.task_detail_due_date_element_label_text, dateFormat.format(it.time)))
        }

        taskDetailElements.add(TaskDetailElement.Labeled(R.string.task_detail_category_element_label_text, task.category.name))

        taskDetailElements.add(TaskDetailElement.Labeled(R.string.task_detail_state_element_label_text, getString(task.state.textRes)))

        task.customer?.let {
            taskDetailElements.add(TaskDetailElement.Labeled(R.string.task_detail_customer_element_label_text, it.name))
        }

        // only show if the user is not the author
        if (currentUserId != task.author.id) {
            taskDetailElements.add(TaskDetailElement.Labeled(R.string.task_detail_author_element_label_text, task.author.displayName))
        }

        // only show if user is not the assignee
        if (currentUserId != task.assignee.id) {
            taskDetailElements.add(TaskDetailElement.Labeled(R.string.task_detail_assignee_element_label_text, task.assignee.displayName))
        }

        if (task.imageUrls.isNotEmpty()) {
            taskDetailElements.add(
                    TaskDetailElement.Labeled(
                            R.string.task_detail_image_count_label_text,
                            task.imageUrls.size.toString()))
        }

        taskDetailElements.add(
                TaskDetailElement.Description(task.description))

        // The zero-based index is formatted into each image's content description.
        task.imageUrls.forEachIndexed { index, url ->
            taskDetailElements.add(
                    TaskDetailElement.Image(
                            uri = url,
                            contentDescription = getString(
                                    R.string.task_detail_image_element_content_description, index)))
        }

        // The whole list was replaced, so the adapter refreshes everything at once.
        adapter?.notifyDataSetChanged()
        val isDone = task.state == TaskState.DONE
        binding.taskDetailDoneButton.visibility = if (isDone) View.GONE else View.VISIBLE

        // The list's bottom padding follows the same isDone flag that hides the button.
        // getDimension returns pixels as a float, which toInt truncates.
        val paddingBottom = if (isDone) {
            resources.getDimension(R.dimen.task_detail_recycler_view_padding_bottom_done)
        } else {
            resources.getDimension(R.dimen.task_detail_recycler_view_padding_bottom_open)
        }
        binding.taskDetailRecyclerView.setPaddingRelative(binding.taskDetailRecyclerView.paddingStart,
                binding.taskDetailRecyclerView.paddingTop,
                binding.taskDetailRecyclerView.paddingEnd,
                paddingBottom.toInt())
    }

    // endregion update views

    // region setup

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = TaskDetailsAdapter(taskDetailElements)
        recyclerView.adapter = adapter
    }

    private fun setupDoneButton(button: Button) {
        // The button is bound to the view lifecycle so the progress library's showProgress and
        // hideProgress calls work on it.
        viewLifecycleOwner.bindProgressButton(button)
        button.setOnClickListener {
            // The button is disabled before the submit starts, so further taps are ignored until
            // it succeeds, fails or the fragment resumes.
            if (it.isEnabled) {
                val id = taskDetail?.id
                if (id != null) {
                    it.isEnabled = false
                    (it as? Button)?.showProgress {
                        progressColorRes = R.color.primary_button_font_color
                        buttonTextRes = R.string.task_detail_done_button_text
                    }
                    submitDone(id)
                } else {
                    if (Timber.treeCount() > 0) Timber.w("no task available.")
                    Toast.makeText(context,
                            R.string.task_detail_fragment_error_failed_to_submit,
                            Toast.LENGTH_LONG)
                            .show()
                }
            }
        }
    }

    // endregion setup

    // region submit

    private fun submitDone(id: Long): Job = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        // This uses the view's lifecycle scope because the job touches the binding and the
        // NavController, so it is cancelled along with the view.
        val isSuccessful = try {
            withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.sendTaskDone(id)
            }
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                submitFailed(e)
            }
            return@launchWhenCreated
        } catch (e: JsonDataException) {
            withContext(Dispatchers.Main) {
                submitFailed(e)
            }
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return@launchWhenCreated
        }
        // Both null, from a missing application or repository, and false count as failure.
        if (isSuccessful == true) {
            mainActivity?.updateBadgesAsync()
            // The badges are refreshed before leaving, since the task's done state has changed on
            // the server.
            findNavController().navigate(TaskFragmentDirections.actionTaskComplete())
        } else {
            withContext(Dispatchers.Main) {
                submitFailed()
            }
        }
    }

    private fun submitFailed(exception: Exception? = null) {
        if (Timber.treeCount() > 0) Timber.e(exception, "couldn't submit that task is done")
        Toast.makeText(context,
                R.string.task_detail_fragment_error_failed_to_submit,
                Toast.LENGTH_LONG).show()
        // Re-enabling the button and restoring its text lets the user retry after an error toast.
        binding?.taskDetailDoneButton?.isEnabled = true
        binding?.taskDetailDoneButton?.hideProgress(R.string.task_detail_done_button_text)
    }

    // endregion submit
}
