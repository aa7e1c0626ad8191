/*
 * Shows jobs fetched from the remote repository in a RecyclerView and opens the detail screen for
 * a chosen job. When the view is created, it first checks that it still sits inside the jobs
 * navigation graph and whether its arguments carry a job id from a notification. If they do, it
 * hands that id to the shared JobsViewModel and navigates straight to details. Otherwise it shows
 * the loading screen, fetches jobs on the IO dispatcher into jobList, which the adapter reads
 * directly, then refreshes the adapter and toggles the empty-state layout. Clicks are accepted
 * once per resume, so a quick double tap cannot navigate twice.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.jobList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.jobs.JobsViewModel
import ch.garrenia.zeiterfassung.data.Job
import ch.garrenia.zeiterfassung.databinding.FragmentJobListBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class JobListFragment : MainActivityFragment() {

    /**
     * Scoped to the jobs navigation graph, so every destination in that graph shares this instance
     * and its selectedJobId and isNotificationStart values.
     */
    private val jobsViewModel by navGraphViewModels<JobsViewModel>(R.id.main_nav_graph_jobs)
    private lateinit var adapter: JobsListAdapter
    /**
     * The adapter holds this same list instance, so the contents must be replaced in place and
     * never reassigned. Because it lives on the fragment, it keeps its contents when the view is
     * recreated.
     */
    internal val jobList = mutableListOf<Job>()
    private var binding: FragmentJobListBinding? = null
    /**
     * Stays false until onResume and is cleared by the first accepted click, so only one
     * navigation happens per resume.
     */
    private var allowClicks = false



    /**** fragment-view lifecycle *****************************************************************/

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentJobListBinding.inflate(inflater, container, false)
        val jobListRecyclerView = binding!!.jobListRecyclerView
        setupRecyclerView(jobListRecyclerView)
        return binding!!.root
    }


    override fun onResume() {
        super.onResume()
        allowClicks = true
    }

    /**
     * Removes the [binding] at the end of the [Fragments View-Lifecycle][Fragment.onDestroyView].
     */
    override fun onDestroyView() {
        // After this point, the posted callbacks in loadList find binding null and do nothing,
        // because they access it with safe calls.
        binding = null
        super.onDestroyView()
    }


    /***** list management *************************************************************************/

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        adapter = JobsListAdapter(jobList, ::jobClicked)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // True means the fragment has left the jobs graph or has already navigated to details, so
        // the list is not loaded.
        if (checkForNotificationStart()) return

        mainActivity?.setActionBarVisibility(true)
        mainActivity?.setLoadingScreenVisibility(true)
        loadList()
    }

    @Suppress("UnnecessaryReturnKeyword")
    private fun checkForNotificationStart(): Boolean {
        val destination = findNavController().currentDestination
        val parent = destination?.parent
        if (destination == null || parent == null || (parent.id != R.id.main_nav_graph_jobs)) {
            if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "no longer in jobsGraph.")
            return true
        }

        // The lazy navGraphViewModels delegate throws IllegalArgumentException when the graph is
        // not on the back stack, so it is touched once here to catch that case.
        try {
            jobsViewModel
        } catch (e: IllegalArgumentException) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "navigated away from jobsGraph after previous check.")
            }
            return true
        }

        // For example, with jobId 42 in the arguments, the flag is set, 42 is posted, the argument
        // is overwritten with -1 and details opens. On returning, the flag skips this block, and
        // the lines below reset the flag and selection before the list loads.
        if (jobsViewModel.isNotificationStart.not()) {
            arguments?.let { bundle ->
                val notificationJobId = JobListFragmentArgs.fromBundle(bundle).jobId
                // A negative id means the arguments carry no notification job.
                if (notificationJobId >= 0) {
                    jobsViewModel.isNotificationStart = true
                    jobsViewModel.selectedJobId.postValue(notificationJobId)
                    arguments?.putLong("jobId", -1L)

                    val action = JobListFragmentDirections.actionShowJobDetails()
                    findNavController().navigate(action)
                    return true // detailsFragment takes over, no need to load list
                }
            }
        }

        jobsViewModel.isNotificationStart = false
        jobsViewModel.selectedJobId.postValue(null)
        return false
    }

    /**
     * Runs in the view lifecycle's scope, so the coroutine is cancelled when the view is
     * destroyed.
     */
    private fun loadList() = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        mainActivity?.updateBadgesAsync()
        addDataToList()

        binding?.jobListRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }

        mainActivity?.setLoadingScreenVisibility(false)

        val noDataLayout = binding?.jobListNoDataLayout?.root
        noDataLayout?.post {
            // When the first load fails, jobList stays empty and the empty-state layout is shown.
            // A later failed load keeps the earlier jobs visible.
            noDataLayout.visibility = when (jobList.isEmpty()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    private suspend fun addDataToList() {
        try {
            // This is null when the application or its repositoryManager is missing, or when the
            // loader itself returns null.
            val mJobListContent = withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.loadJobsRemote()
            }

            // A null result and the IO and JSON exceptions all leave jobList unchanged and show
            // the same toast. Exceptions of any other type propagate out of the coroutine.
            if (mJobListContent == null) {
                if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "couldn't load jobs.")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        R.string.job_list_jobs_can_not_be_loaded,
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                jobList.clear()
                jobList.addAll(mJobListContent)
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't load jobs.")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.job_list_jobs_can_not_be_loaded, Toast.LENGTH_LONG)
                    .show()
            }
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't load jobs.")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.job_list_jobs_can_not_be_loaded, Toast.LENGTH_LONG)
                    .show()
            }
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) {
                Timber.i(e, "user deactivated")
            }
            // A deactivated user is logged out instead of shown a toast, and the list is left
            // untouched.
            mainActivity?.logout()
        }
    }



    internal fun jobClicked(job: Job) {
        if (Timber.treeCount() > 0) {
            Timber.v(null as Throwable?, "job ${job.title} clicked. allowClicks: $allowClicks")
        }

        // A click is ignored until onResume sets the flag again.
        if (allowClicks) {
            allowClicks = false

            jobsViewModel.selectedJobId.postValue(job.id)

            val action = JobListFragmentDirections.actionShowJobDetails()
            findNavController().navigate(action)
        }
    }



}
