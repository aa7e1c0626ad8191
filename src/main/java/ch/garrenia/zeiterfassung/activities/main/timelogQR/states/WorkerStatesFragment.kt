/*
 * Shows workers' QR scan states as a list that can be refreshed by swiping. Loading starts in
 * onCreate, before any view exists, and refills workerStateList in place. The adapter made in
 * onViewCreated wraps that same list, so after a reload it only needs notifyDataSetChanged. Each
 * load ends by stopping the refresh spinner and showing or hiding the no-data layout. The binding
 * is cleared in onDestroyView, so all view access goes through null-safe calls.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR.states

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.timelogQR.TimelogFragment
import ch.garrenia.zeiterfassung.data.WorkerState
import ch.garrenia.zeiterfassung.databinding.FragmentWorkerStatesBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WorkerStatesFragment : TimelogFragment() {

    var binding: FragmentWorkerStatesBinding? = null
    lateinit var adapter: WorkerStateAdapter
    /**
     * The adapter shares this list object, so it must be cleared and refilled, never reassigned,
     * or the adapter would keep showing the old contents.
     */
    private val workerStateList = mutableListOf<WorkerStateElement>()
    /**
     * Day-first, 24-hour pattern with seconds; built on first use inside the load.
     */
    private val dateFormat: DateFormat by lazy {
        SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMAN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadWorkerStateList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWorkerStatesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Matches whatever the load has filled so far; a load that finishes later sets this
        // visibility again itself.
        binding?.workerStatesNoDataLayout?.root?.visibility =
            if (workerStateList.isEmpty()) View.VISIBLE else View.GONE

        setupSwipeRefreshLayout()
        setupRecyclerView()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * If intranetApplication or its repositoryManager is null, the result is null, leaving the
     * list empty and the no-data layout visible.
     */
    private fun loadWorkerStateList() = lifecycleScope.launchWhenCreated {
        // This local shadows the field, which is therefore reached through
        // this@WorkerStatesFragment below.
        val workerStateList = intranetApplication?.repositoryManager?.getTimelogQRWorkerStates()

        // Clearing first makes a refresh replace the rows rather than append to them.
        this@WorkerStatesFragment.workerStateList.clear()
        workerStateList?.forEach {
            // failureVisibility is VISIBLE only for WorkerState.FAILED, and a null
            // failureDescription becomes an empty string.
            this@WorkerStatesFragment.workerStateList.add(
                WorkerStateElement(
                    qrText = it.qrText,
                    scannedDateString = dateFormat.format(Date(it.scannedAt)),
                    isStartScan = if (it.isStart) R.string.timelog_qr_worker_states_is_start_scan_true else R.string.timelog_qr_worker_states_is_start_scan_false,
                    state = it.state.nameRes,
                    failureVisibility = if (it.state == WorkerState.FAILED) View.VISIBLE else View.GONE,
                    failureDescription = it.failureDescription ?: ""
                )
            )
        }

        // Adapter notification and view changes are done on the main thread.
        withContext(Dispatchers.Main) {
            // The adapter is only created once the view has been set up
            if (this@WorkerStatesFragment::adapter.isInitialized) {
                adapter.notifyDataSetChanged()
            }
            binding?.workerStatesSwipeRefreshLayout?.isRefreshing = false
            // Tests the fetched result, not the field; after the copy above both hold the same
            // number of entries.
            binding?.workerStatesNoDataLayout?.root?.visibility =
                if (workerStateList != null && workerStateList.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun setupSwipeRefreshLayout() {
        // Each pull reruns the whole load, which also stops the spinner when it finishes.
        binding?.workerStatesSwipeRefreshLayout?.setOnRefreshListener {
            loadWorkerStateList()
        }
    }

    private fun setupRecyclerView() {
        // With a null binding this is skipped and the adapter stays uninitialized, which the load
        // checks with isInitialized.
        binding?.workerStatesRecyclerView?.let { recyclerView ->
            adapter = WorkerStateAdapter(workerStateList)

            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
            recyclerView.adapter = adapter
        }
    }
}
