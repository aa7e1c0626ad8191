/*
 * Shows a list of emergency phone numbers loaded from the repository and opens the dialer for a
 * tapped entry. Loading starts in onCreate, before any view exists, so results go into one shared
 * list that the adapter wraps, and the empty-state layout is derived from that list. The first
 * load falls back to the locally saved copy when the remote load fails; swipe-to-refresh repeats
 * only the remote load. A successful remote result is saved locally, and a deactivated user is
 * logged out instead.
 */
package ch.garrenia.zeiterfassung.activities.main.emergency.list

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber
import ch.garrenia.zeiterfassung.databinding.FragmentEmergencyNumbersBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class EmergencyNumbersFragment: MainActivityFragment() {

    /**
     * Set to null in onDestroyView, so every use goes through safe calls and a load that finishes
     * after the view is gone simply skips the UI updates.
     */
    private var binding: FragmentEmergencyNumbersBinding? = null
    private var adapter: EmergencyNumbersAdapter? = null

    /**
     * This same instance is passed to the adapter, so updateVisibleNumbers changes its contents in
     * place instead of replacing it.
     */
    private val emergencyNumbers: ArrayList<EmergencyNumber> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEmergencyNumbersBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The loading screen is hidden again when a load ends with data or with an error.
        mainActivity?.setLoadingScreenVisibility(true)
        loadEmergencyNumbersRemote(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            setupSwipeRefreshLayout(emergencyNumbersListSwipeRefreshLayout)
            setupRecyclerView(emergencyNumbersListRecyclerView)

            // Handles data that arrived before the view was created: the list is already filled,
            // so the placeholder starts hidden.
            emergencyNumbersListNoDataLayout.root.visibility =
                if(emergencyNumbers.isEmpty()) View.VISIBLE
                else View.GONE
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setupSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener {
            // With false, a failed refresh keeps the current list and shows a toast rather than
            // swapping in the local copy.
            loadEmergencyNumbersRemote(false)
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        adapter = EmergencyNumbersAdapter(emergencyNumbers, this::onEmergencyNumberClicked)
        recyclerView.adapter = adapter
    }

    @VisibleForTesting
    internal fun onEmergencyNumberClicked(number: EmergencyNumber) {
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in; the user
        // still places the call.
        intent.data = Uri.parse("tel:${number.phoneNumber}")

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Logs only when a Timber tree is planted.
            if(Timber.treeCount() > 0) {
                Timber.w(null as Throwable?, "couldn't find an Activity to dial the phone number.")
            }

            Toast.makeText(requireContext(), R.string.emergency_numbers_list_error_intent_failed, Toast.LENGTH_LONG).show()
        }
    }

    private fun loadEmergencyNumbersRemote(fallbackToLocal: Boolean): Job {
        return lifecycleScope.launchWhenCreated {
            // A null result means the load failed, either through a caught exception or because
            // the application or repository manager was null.
            val emergencyNumbers = try {
                withContext(Dispatchers.IO) {
                    intranetApplication
                        ?.repositoryManager
                        ?.loadEmergencyNumbersRemote()
                }
            } catch (e: IOException) {
                if(Timber.treeCount() > 0) {
                    Timber.w(e, "Failed to load emergency numbers")
                }

                null

            } catch (e: JsonDataException) {
                if(Timber.treeCount() > 0) {
                    Timber.w(e, "Failed to load emergency numbers")
                }

                null

            } catch(e: UserDeactivatedException) {
                if(Timber.treeCount() > 0) {
                    Timber.i(e, "user deactivated")
                }

                mainActivity?.logout()
                return@launchWhenCreated
            }

            // Example: a network failure on the first load shows the local copy, while the same
            // failure during a refresh shows a toast and leaves the list unchanged.
            if(emergencyNumbers == null && fallbackToLocal) {
                loadEmergencyNumbersLocal()
                return@launchWhenCreated
            }

            // show error toast if emergency numbers couldn't be loaded remotely
            if(emergencyNumbers == null) {
                showLoadErrorToast()

                binding?.emergencyNumbersListSwipeRefreshLayout?.isRefreshing = false
                mainActivity?.setLoadingScreenVisibility(false)
                return@launchWhenCreated
            }

            updateVisibleNumbers(emergencyNumbers)
            binding?.emergencyNumbersListSwipeRefreshLayout?.isRefreshing = false
            mainActivity?.setLoadingScreenVisibility(false)
            // Saving happens only after a successful remote load, so the local copy is always the
            // last list received remotely.
            intranetApplication?.repositoryManager?.saveEmergencyNumbersLocal(emergencyNumbers)
        }
    }

    private fun loadEmergencyNumbersLocal(): Job {
        return lifecycleScope.launchWhenCreated {
            // A null result is shown as an empty list together with the error toast.
            val emergencyNumbers = withContext(Dispatchers.Default) {
                intranetApplication?.repositoryManager?.loadEmergencyNumbersLocal()
            }
            updateVisibleNumbers(emergencyNumbers ?: emptyList())

            if(emergencyNumbers == null) {
                showLoadErrorToast()
            }

            binding?.emergencyNumbersListSwipeRefreshLayout?.isRefreshing = false
            mainActivity?.setLoadingScreenVisibility(false)
        }
    }

    @UiThread
    private fun updateVisibleNumbers(emergencyNumbers: List<EmergencyNumber>) {
        // clear and addAll keep the reference that the adapter holds.
        this.emergencyNumbers.clear()
        this.emergencyNumbers.addAll(emergencyNumbers)

        if(adapter != null) {
            // Skipped while no adapter exists; onViewCreated will then build one from the list
            // that is already filled. Posting runs the notify on the RecyclerView's message queue.
            binding?.emergencyNumbersListRecyclerView?.post {
                adapter?.notifyDataSetChanged()
            }
        }
        binding?.emergencyNumbersListNoDataLayout?.root?.apply {
            post {
                // Uses the parameter, whose contents now match the field.
                visibility =
                    if(emergencyNumbers.isEmpty()) View.VISIBLE
                    else View.GONE
            }
        }
    }

    private fun showLoadErrorToast() {
        // Shared by the remote and local failure paths.
        Toast.makeText(context, R.string.emergency_numbers_list_error_failed_to_load, Toast.LENGTH_LONG).show()
    }
}
