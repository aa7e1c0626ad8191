/*
 * Shows the tasks of one tab as a list inside a parent overview fragment. The tab must be assigned
 * before loadElements runs, and it is kept across recreation through the saved instance state.
 * loadElements fetches that tab's tasks from the remote repository on the IO dispatcher and turns
 * each task into a row with customer, title, due date and time, and a tinted state icon. I/O and
 * JSON errors end in the shared failure message, a deactivated user is logged out, and clicked
 * tasks are passed up to the parent OverviewFragment.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.overview.child

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import ch.garrenia.zeiterfassung.MainGeneralOverviewFragment
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.tasks.overview.OverviewFragment
import ch.garrenia.zeiterfassung.data.GeneralOverviewListElement
import ch.garrenia.zeiterfassung.data.Task
import ch.garrenia.zeiterfassung.databinding.FragmentTaskOverviewListBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class TaskOverviewFragment : MainGeneralOverviewFragment<Task>() {
    /**
     * Set only between onCreateView and onDestroyView, and null at any other time.
     */
    private var binding: FragmentTaskOverviewListBinding? = null
    /**
     * Formats are built lazily on first use with a German locale: the date is two-digit day, month
     * and four-digit year separated by dots, and the time uses 24-hour hours and minutes.
     */
    private val dateFormat: DateFormat by lazy { SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN) }
    private val timeFormat: DateFormat by lazy { SimpleDateFormat("HH:mm", Locale.GERMAN) }
    /**
     * Must be set by whoever creates the fragment, or restored in onCreate, before loadElements
     * runs.
     */
    lateinit var tab: TaskOverviewTabs

    companion object {
        private const val tabKey: String = "tab"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.apply {
            if (containsKey(tabKey))
                // Restored only when the key was saved, so a tab that was never set stays
                // uninitialized.
                tab = getSerializable(tabKey) as TaskOverviewTabs
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentTaskOverviewListBinding.inflate(inflater, container, false)
        // Hands the inner list layout to the inherited generalOverviewBinding.
        generalOverviewBinding = binding!!.taskOverviewListLayout
        return binding!!.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized check avoids an exception when reading a lateinit property that was
        // never set.
        if (::tab.isInitialized) {
            outState.putSerializable(tabKey, tab)
        }
    }

    override fun onDestroyView() {
        // Drops the binding so the destroyed view hierarchy is not kept alive.
        binding = null
        super.onDestroyView()
    }

    override suspend fun loadElements() {
        // Without a tab nothing can be requested, so the code logs a warning and shows the failure
        // message on the main thread.
        if (!::tab.isInitialized) {
            if (Timber.treeCount() > 0)
                Timber.w(null as Throwable?, "No tab set.")
            withContext(Dispatchers.Main) {
                failedToLoadList(R.string.task_overview_list_fragment_error_failed_to_load)
            }
            return
        }
        // Badges are refreshed only when the OPEN tab loads.
        if (tab == TaskOverviewTabs.OPEN) {
            mainActivity?.updateBadgesAsync()
        }

        val loadedTasks: List<Task>?
        try {
            // The result is null when the application or its repository manager is missing, and
            // the null check below handles that case.
            loadedTasks = withContext(Dispatchers.IO) {
                val repo = intranetApplication?.repositoryManager
                repo?.loadTasksRemote(tab.urlPathElement)
            }
        } catch (e: IOException) {
            failedToLoadList(e)
            return
        } catch (e: JsonDataException) {
            failedToLoadList(e)
            return
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return
        }
        if (loadedTasks == null) {
            failedToLoadList()
            return
        }
        val queryResult = ArrayList<GeneralOverviewListElement<Task>>(loadedTasks.size)
        for (loadedTask in loadedTasks) {
            val title = loadedTask.title
            val customer = loadedTask.customer
            val customerName = customer?.name
            // A task without a due date falls back to the current time, so every row shows a date
            // and time.
            val date = loadedTask.dueDate ?: Calendar.getInstance()
            // The icon and its tint both come from the task state, and the tint is applied only if
            // the drawable was found.
            val icon = ResourcesCompat.getDrawable(resources, loadedTask.state.drawableRes, null)
            icon?.setTint(ResourcesCompat.getColor(resources, loadedTask.state.tintColorRes, null))
            // The customer line gets an empty string and is hidden when the name is null or empty.
            queryResult.add(
                GeneralOverviewListElement(
                    loadedTask,
                    customerName ?: "",
                    title,
                    if (customerName.isNullOrEmpty()) View.GONE else View.VISIBLE,
                    dateFormat.format(date.time),
                    timeFormat.format(date.time),
                    View.VISIBLE,
                    icon,
                    getString(loadedTask.state.textRes),
                    true
                )
            )
        }
        succeededToLoadList(queryResult)
    }

    override fun onElementClicked(element: Task?) {
        // Null elements are ignored.
        element ?: return
        if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "onTaskClicked: id: ${element.id}")
        getOverviewFragment()?.onTaskClicked(element)
    }

    private fun getOverviewFragment(): OverviewFragment? {
        // Returns null when the parent is not an OverviewFragment, and then a click has no effect.
        return parentFragment as? OverviewFragment
    }

    /**
     * Logs the exception, which may be null, and then calls the inherited failedToLoadList
     * overload with the error string on the main thread.
     */
    private suspend fun failedToLoadList(exception: Exception? = null) {
        if (Timber.treeCount() > 0) Timber.e(exception, "couldn't load tasks")
        withContext(Dispatchers.Main) {
            failedToLoadList(R.string.task_overview_list_fragment_error_failed_to_load)
        }
    }
}
