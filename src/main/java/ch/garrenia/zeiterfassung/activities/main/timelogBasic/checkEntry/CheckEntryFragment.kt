/*
 * Shows a summary of the time entry being created in the basic time-log flow and sends it when the
 * user confirms. The entry is read from a view model shared across the navigation graph when the
 * view is created. It is turned into display strings for the data-bound layout, and on
 * confirmation it is passed to the repository on the IO dispatcher. The send result is a string:
 * "true" navigates on, while "false", other text or an IO or JSON exception shows a toast and
 * restores the button. A deactivated user is logged out instead.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic.checkEntry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.timelogBasic.TimelogBasicViewModel
import ch.garrenia.zeiterfassung.data.Entry
import ch.garrenia.zeiterfassung.databinding.FragmentCheckEntryBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class CheckEntryFragment : MainActivityFragment() {
    /**
     * Display-ready strings bound into the layout, built once per view by createDataObject.
     */
    data class EntryData(
            val customerName: String,
            val dateString: String,
            val timeString: String
    )

    /**
     * Scoped to the timelog_basic navigation graph, so the screens of that graph share this
     * instance and its newEntry.
     */
    private val timelogBasicViewModel: TimelogBasicViewModel by navGraphViewModels(R.id.main_nav_graph_timelog_basic)
    /**
     * Copy of newEntry taken in onCreateView; when null, the summary shows default strings and
     * saveEntry returns "false".
     */
    private var entry: Entry? = null
    /**
     * Set only between onCreateView and onDestroyView; later accesses use ?. so callbacks arriving
     * after the view is destroyed do nothing.
     */
    private var binding: FragmentCheckEntryBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Must be assigned before createDataObject runs below, which reads it.
        entry = timelogBasicViewModel.newEntry

        binding = FragmentCheckEntryBinding.inflate(inflater, container, false)
        val root = binding!!.root

        binding!!.entry = createDataObject()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupContent()
    }

    override fun onResume() {
        super.onResume()
        mainActivity?.setLoadingScreenVisibility(false)
    }

    override fun onDestroyView() {
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        binding = null
        super.onDestroyView()
    }

    private fun setupContent() {
        // Init progress bar button
        binding?.checkEntryButton?.apply {
            // Ties the progress drawable to the view lifecycle so the spinner is released with the
            // view.
            viewLifecycleOwner.bindProgressButton(this)
        }
        // Disabling the button blocks a second send while one is running; each failure path
        // enables it again.
        binding?.checkEntryButton?.setOnClickListener { _ ->
            binding?.checkEntryButton?.isEnabled = false

            // Set progress spinner
            binding?.checkEntryButton?.showProgress {
                buttonTextRes = R.string.check_entry_button_text
                progressColorRes = R.color.primary_button_font_color
            }

            // Waits until the fragment is at least CREATED; the deactivated-user branch logs out
            // without enabling the button again.
            lifecycleScope.launchWhenCreated {
                val result: String

                try {
                    result = saveEntry()
                } catch (ex: IOException) {
                    withContext(Dispatchers.Main) {
                        binding?.checkEntryButton?.isEnabled = true
                        failedToSaveEntry(exception = ex)
                    }
                    return@launchWhenCreated
                } catch (ex: JsonDataException) {
                    withContext(Dispatchers.Main) {
                        binding?.checkEntryButton?.isEnabled = true
                        failedToSaveEntry(exception = ex)
                    }
                    return@launchWhenCreated
                } catch (ex: UserDeactivatedException) {
                    // Logs only when a Timber tree is planted.
                    if (Timber.treeCount() > 0) {
                        Timber.i(ex, "user deactivated")
                    }
                    mainActivity?.logout()
                    return@launchWhenCreated
                }

                // "false" means no entry, no application or repository, or a null reply; "true"
                // means the server accepted the entry.
                if (result == "false") {
                    withContext(Dispatchers.Main) {
                        binding?.checkEntryButton?.isEnabled = true
                        failedToSaveEntry()
                    }
                } else if (result == "true") {
                    // Run on UI thread
                    findNavController().navigate(CheckEntryFragmentDirections.actionFinishCreateTimeEntry())
                } else {
                    // Any other string is treated as a server message and shown to the user.
                    withContext(Dispatchers.Main) {
                        binding?.checkEntryButton?.isEnabled = true
                        failedToSaveEntry(result)
                    }
                }
            }
        }
    }

    /**
     * Runs the send on Dispatchers.IO and collapses every missing piece into "false". For example,
     * a null repositoryManager returns "false", while a non-null reply from sendTimeEntry is
     * passed through unchanged.
     */
    suspend fun saveEntry(): String {
        if (entry == null) {
            return "false"
        }

        return withContext(Dispatchers.IO) {
            val intranetApplication = this@CheckEntryFragment.intranetApplication
            ?: return@withContext "false"

            val repositoryManager = intranetApplication.repositoryManager
            ?: return@withContext "false"

            return@withContext repositoryManager.sendTimeEntry(entry!!) ?: "false"
        }
    }

    private fun createDataObject(): EntryData {
        val customerName = entry?.customerName ?: getString(R.string.default_customer)
        val dateString = entry?.dayAsString ?: getString(R.string.default_date)
        val startTime = entry?.startTimeAsString ?: getString(R.string.default_start_time)
        val endTime = entry?.endTimeAsString ?: getString(R.string.default_end_time)
        val durationAsString = entry?.durationAsString ?: getString(R.string.default_duration)
        val startEnd = startTime + " - " + endTime
        // With the boolean resource true only the duration is shown; otherwise start "A", end "B"
        // and duration "D" give "A - B (D)".
        val timeString = if (resources.getBoolean(R.bool.timelog_basic_enter_timespan)) {
            durationAsString
        } else {
            "$startEnd ($durationAsString)"
        }

        return EntryData(
                customerName,
                dateString,
                timeString
        )
    }

    /**
     * Also enables the button and removes the spinner, so it restores the button on every failure
     * path that calls it.
     */
    private fun failedToSaveEntry(customMessage: String? = null, exception: Exception? = null) {
        if (Timber.treeCount() > 0) {
            Timber.e(exception, "Entry couldn't be saved. customMessage: $customMessage")
        }

        val message = when {
            // Null or empty falls back to the generic text; "Overlapping timelog" maps to a
            // localized message; any other text is shown as is.
            customMessage.isNullOrEmpty() -> getString(R.string.check_entry_failed_to_send)
            customMessage == "Overlapping timelog" -> getString(R.string.check_entry_failed_to_send_overlapping)
            else -> customMessage
        }
        Toast.makeText(context,  message, Toast.LENGTH_LONG).show()

        binding?.checkEntryButton?.isEnabled = true
        binding?.checkEntryButton?.hideProgress(R.string.check_entry_button_text)
    }
}
