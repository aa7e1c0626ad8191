/*
 * Shows the user's time entries in a list, deletes one after a swipe, and starts creating a new
 * one. The remote entries are loaded on the IO dispatcher, turned into OverviewEntry rows and
 * written into entryList, which the adapter shares; the adapter is then told to redraw. A swipe
 * reveals a delete button that removes the entry remotely and then reloads the whole list. The add
 * button creates a draft Entry for the stored user in the nav-graph view model and moves to the
 * creation flow. Because loads finish asynchronously, code that runs after them checks binding,
 * which is cleared when the view is destroyed.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic.overview

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.timelogBasic.TimelogBasicViewModel
import ch.garrenia.zeiterfassung.data.Entry
import ch.garrenia.zeiterfassung.databinding.FragmentOverviewBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.swipecontroller.RevealType
import ch.garrenia.zeiterfassung.swipecontroller.SwipeController
import ch.garrenia.zeiterfassung.swipecontroller.SwipeControllerActions
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException
import java.util.Date

/**
 * Shows a list of made time entries.
 */
class OverviewFragment : MainActivityFragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView, so coroutine code must treat it
     * as possibly null.
     */
    private var binding: FragmentOverviewBinding? = null

    /**
     * Scoped to the timelog nav graph, so the draft set in addNewClicked is visible to the other
     * screens of that graph.
     */
    private val timelogBasicViewModel: TimelogBasicViewModel by navGraphViewModels(R.id.main_nav_graph_timelog_basic)

    private lateinit var adapter: OverviewListAdapter

    /**
     * The adapter receives this same instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    val entryList: MutableList<OverviewEntry> = mutableListOf()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val newBinding = FragmentOverviewBinding.inflate(inflater, container, false)

        newBinding.overviewAddNewButton.setOnClickListener { button ->
            if (button.isEnabled) {
                // Disabling the button at once blocks a second tap from starting a second
                // navigation; onResume enables it again.
                button.isEnabled = false
                addNewClicked()
            }
        }

        // Uses the new binding directly because the binding field is only assigned below.
        setupRecyclerView(newBinding.overviewRecyclerView)

        binding = newBinding
        return newBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity?.apply {
            setActionBarVisibility(true)
            // The loading screen stays up until loadList finishes, whether the load works or
            // fails.
            setLoadingScreenVisibility(true)
        }
        loadList()
    }

    override fun onResume() {
        super.onResume()
        binding?.overviewAddNewButton?.isEnabled = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        adapter = OverviewListAdapter(entryList)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@OverviewFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@OverviewFragment.adapter
        }

        setupSwipeController(recyclerView)
    }

    private fun setupSwipeController(recyclerView: RecyclerView) {
        // Pressing the revealed right-hand button hands the adapter position of the swiped row to
        // deleteEntry.
        val swipeController = SwipeController(object : SwipeControllerActions {
            override fun onRightClicked(position: Int) {
                if (Timber.treeCount() > 0) {
                    Timber.i("delete clicked for entry at position $position")
                }
                deleteEntry(position)
            }
        }, RevealType.DELETE, null) { true }

        recyclerView.apply {
            ItemTouchHelper(swipeController).attachToRecyclerView(this)
            // Runs on every draw pass of the list so the swipe controller can paint its revealed
            // button under the row.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    swipeController.onDraw(c)
                }
            })
        }
    }

    /**
     * On every failure it returns early and leaves entryList as it was; only a successful load
     * clears and refills it.
     */
    private suspend fun addDataToList() {
        val entries = try {
            withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.loadTimeEntriesRemote()
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't load time entries")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.error_no_connection, Toast.LENGTH_LONG).show()
            }
            return
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't load time entries")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.error_invalid_data, Toast.LENGTH_LONG).show()
            }
            return
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) {
                Timber.i(e, "user deactivated")
            }
            // A deactivated user is logged out, and no error toast is shown.
            mainActivity?.logout()
            return
        }

        // Null also comes back when the application or its repository manager is missing, because
        // of the safe calls above.
        if (entries == null) {
            if (Timber.treeCount() > 0) {
                Timber.e("couldn't load time entries")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.error_loading_entries, Toast.LENGTH_LONG).show()
            }
            return
        }

        entryList.clear()

        for (entry in entries) {
            val entryId = entry.id
            // Missing fields get defaults; for example, an entry without a customer name shows the
            // default_customer string and not an empty row.
            val entryCreationDate = entry.creationDate ?: Date(System.currentTimeMillis())
            val entryDateString = entry.dayAsString ?: getString(R.string.default_date)
            val entryCustomerString = entry.customerName ?: getString(R.string.default_customer)
            val entryDurationString = entry.durationAsString
                    ?: getString(R.string.default_duration)

            val entryModel = OverviewEntry(
                    entryId,
                    entryCreationDate,
                    entryDateString,
                    entryCustomerString,
                    entryDurationString
            )

            entryList.add(entryModel)
        }

        // Sorts by OverviewEntry's own natural order, which the no-argument sort requires.
        entryList.sort()
    }

    /**
     * Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed.
     */
    private fun loadList() = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        addDataToList()
        // Posting to the list's view queues the refresh on the main thread after the rows have
        // been replaced.
        binding?.overviewRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }
        mainActivity?.setLoadingScreenVisibility(false)
        binding?.overviewNoDataLayout?.root?.let { view ->
            view.post {
                // Only show the placeholder when there is nothing to list
                view.visibility = if (entryList.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Uses the fragment's scope instead of the view's, so the coroutine can outlive the view; the
     * binding check before the reload covers that case.
     */
    private fun deleteEntry(position: Int) = lifecycleScope.launchWhenCreated {
        // Reads the entry before the request, while the position still matches the current list.
        val entryModel = adapter.getEntry(position)

        val success = try {
            withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.removeTimeEntryRemote(entryModel.id)
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't delete time entry")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.error_deleting_entry, Toast.LENGTH_LONG).show()
            }
            false
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) {
                Timber.i(e, "user deactivated")
            }
            mainActivity?.logout()
            // Skips the reload because logout has already been started.
            return@launchWhenCreated
        }

        // Null means the repository was unreachable and false means the delete failed; only a
        // confirmed delete reloads the list, and only while its view still exists.
        if (success == true && binding != null) {
            (activity as MainActivity?)?.setLoadingScreenVisibility(true)
            // Loads the whole list again instead of removing one row, so the list shows what the
            // server now holds.
            loadList()
        }
    }

    private fun addNewClicked() {
        val userId = intranetApplication?.repositoryManager?.loadUserLocal()?.id

        // A positive stored user id is needed; without one, the exception is thrown before any
        // draft is created.
        if (userId == null || userId <= 0L) {
            throw IllegalStateException("UserID is not available")
        }

        val newEntry = Entry.createEntry(userId = userId)
        // The draft is passed to the creation screens through the shared view model.
        timelogBasicViewModel.newEntry = newEntry

        gotoCustomerListFragment()
    }

    private fun gotoCustomerListFragment() {
        findNavController().navigate(OverviewFragmentDirections.actionStartCreateTimeEntry())
    }

}
