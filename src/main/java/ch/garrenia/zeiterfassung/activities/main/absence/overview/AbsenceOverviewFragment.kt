/*
 * Lists the absences for one tab (open, accepted or rejected) and lets the user delete an entry by
 * swiping it. loadElements fetches every absence on the IO dispatcher and maps each one to a
 * GeneralOverviewListElement with formatted dates, a tinted state icon and a fallback title. It
 * then keeps only the rows whose state matches tab, so tab must be set before any load runs. The
 * tab is kept across recreation through the saved instance state. A confirmed delete sends the
 * absence back with state DELETED and removes the row by id only when the repository returns true.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.overview

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.MainGeneralOverviewFragment
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.data.Absence
import ch.garrenia.zeiterfassung.data.AbsenceState
import ch.garrenia.zeiterfassung.data.GeneralOverviewListElement
import ch.garrenia.zeiterfassung.databinding.FragmentAbsenceOverviewListBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.swipecontroller.RevealType
import ch.garrenia.zeiterfassung.swipecontroller.SwipeController
import ch.garrenia.zeiterfassung.swipecontroller.SwipeControllerActions

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import timber.log.Timber

class AbsenceOverviewFragment : MainGeneralOverviewFragment<Absence>() {

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores tab and onCreate reads it back.
         */
        private const val tabKey = "tab"
    }

    private var binding: FragmentAbsenceOverviewListBinding? = null
    /**
     * Reading this before it is assigned or restored throws UninitializedPropertyAccessException,
     * and loadElements reads it.
     */
    lateinit var tab: AbsenceOverviewTabs

    /**
     * Both formats are created on first use; this one gives day, month and four-digit year
     * separated by dots, the other gives a 24-hour time.
     */
    private val dateFormat by lazy { SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN) }
    private val timeFormat by lazy { SimpleDateFormat("HH:mm", Locale.GERMAN) }

    private var swipeController: SwipeController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the key, tab keeps whatever value it was given before onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey(tabKey)) {
            tab = savedInstanceState.getSerializable(tabKey) as AbsenceOverviewTabs
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentAbsenceOverviewListBinding.inflate(inflater, container, false)
        // The included list layout is handed to generalOverviewBinding, which the swipe setup and
        // the inherited list code use.
        generalOverviewBinding = binding!!.absenceOverviewListLayout
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The swipe controller needs the list's RecyclerView, so it is attached only once the view
        // exists.
        generalOverviewBinding?.let {
            setupSwipeController(it.generalOverviewListRecyclerView)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The check skips saving when tab was never set, since reading it would throw.
        if (this::tab.isInitialized) {
            outState.putSerializable(tabKey, tab)
        }
    }

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding the destroyed view;
        // generalOverviewBinding is left as it is.
        binding = null
        super.onDestroyView()
    }

    override suspend fun loadElements() {
        // IO and IllegalStateException failures show the load error, while a deactivated user is
        // logged out without one. A missing application or repository manager yields null instead,
        // which is handled below.
        val absences = try {
            withContext(Dispatchers.IO) { intranetApplication?.repositoryManager?.loadAbsencesRemote() }
        } catch (exception: IOException) {
            withContext(Dispatchers.Main) { failedToLoadList(exception) }
            return
        } catch (exception: IllegalStateException) {
            withContext(Dispatchers.Main) { failedToLoadList(exception) }
            return
        } catch (exception: UserDeactivatedException) {
            if (Timber.treeCount() > 0) Timber.i(exception, "user deactivated")
            mainActivity?.logout()
            return
        }

        if (absences == null) {
            withContext(Dispatchers.Main) { failedToLoadList() }
            return
        }

        val absencesListElements = absences.map {
            val startDate = dateFormat.format(it.startDateTime.time)
            // A whole-day absence shows its end date; a partial one shows a time range such as
            // 08:00 - 12:00 next to the start date.
            val endDate = if (it.completeDay) {
                dateFormat.format((it.endDateTime.time))
            } else {
                timeFormat.format((it.startDateTime.time)) + " - " + timeFormat.format(it.endDateTime.time)
            }
            // If getDrawable returns null, tinting is skipped and the row gets no state icon.
            val drawable = ResourcesCompat.getDrawable(resources, it.absenceState.drawableRes, null)
            drawable?.setTint(ResourcesCompat.getColor(resources, it.absenceState.tintColorRes, null))

            // A null or blank title is replaced by a string resource, so no row is left without a
            // title.
            val title =
                if (it.title.isNullOrBlank()) getString(R.string.absence_overview_element_empty_title_replacement)
                else it.title

            GeneralOverviewListElement(
                titleNormal = title,
                dateString1 = startDate,
                dateString2 = endDate,
                stateDrawable = drawable,
                stateContentDescription = getString(it.absenceState.contentDescriptionRes),
                originalObject = it
            )
        }

        // only show the absences of the shown tab
        val state = when (tab) {
            // Each tab maps to the state of the same name, so DELETED absences never appear in any
            // tab.
            AbsenceOverviewTabs.OPEN -> AbsenceState.OPEN
            AbsenceOverviewTabs.ACCEPTED -> AbsenceState.ACCEPTED
            AbsenceOverviewTabs.REJECTED -> AbsenceState.REJECTED
        }

        // Filtering runs after mapping, so every absence is formatted, including those of other
        // tabs.
        @Suppress("LiftReturnOrAssignment")
        return succeededToLoadList(absencesListElements.filter { it.originalObject.absenceState == state })
    }

    override fun onElementClicked(element: Absence?) {
        // A click without an absence is ignored.
        element ?: return
        if (Timber.treeCount() > 0) Timber.d("onAbsenceClicked: id: ${element.id}")
        // The absence id is passed as the navigation argument to the detail screen.
        findNavController().navigate(OverviewFragmentDirections.actionOpenAbsence(element.id))
    }

    private fun getOverviewFragment(): OverviewFragment? {
        return parentFragment as? OverviewFragment
    }

    /**
     * The Int string resource selects the other failedToLoadList overload, not this one, so the
     * call does not recurse.
     */
    private suspend fun failedToLoadList(exception: Exception? = null) {
        if (Timber.treeCount() > 0) Timber.e(exception, "couldn't load absences")
        withContext(Dispatchers.Main) { failedToLoadList(R.string.absence_overview_list_fragment_error_failed_to_load) }
    }

    private fun setupSwipeController(recyclerView: RecyclerView) {
        val listener = object: SwipeControllerActions {
            override fun onRightClicked(position: Int) {
                if (Timber.treeCount() > 0) Timber.i("delete clicked for entry at position $position")

                // getOrNull returns null when the position is past the end of the list, and the
                // tap is then ignored.
                val absence: Absence = elements.getOrNull(position)?.originalObject ?: return

                // Deletion happens only through the positive button; the negative button and
                // cancelling just close the dialog.
                AlertDialog.Builder(requireContext()).apply {
                    setTitle(R.string.absence_overview_delete_dialog_title_text)
                    setPositiveButton(R.string.absence_overview_delete_dialog_positive_text) { dialogInterface, _ ->
                        if (Timber.treeCount() > 0) Timber.v("delete dialog positive clicked.")

                        dialogInterface.dismiss()

                        // The dialog is dismissed first, then deleteAbsence launches its own
                        // coroutine for the network call.
                        deleteAbsence(absence)
                    }
                    setNegativeButton(R.string.absence_overview_delete_dialog_negative_text) { dialogInterface, _ ->
                        if (Timber.treeCount() > 0) Timber.v("delete dialog negative clicked.")

                        dialogInterface.dismiss()
                    }
                    setCancelable(true)
                }.show()
            }
        }

        // Only one reveal action, DELETE, is configured. The lambda returns the boolean resource
        // absence_delete_available.
        swipeController = SwipeController(
            swipeControllerActions = listener,
            revealType = RevealType.DELETE,
            revealType2 = null,
            onTouchViewHolderInteractionStateChanged = {
                resources.getBoolean(R.bool.absence_delete_available)
            },
        )
        // The non-null assertion holds because swipeController was assigned just above.
        val itemTouchHelper = ItemTouchHelper(swipeController!!)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Each onDraw of the list is forwarded to swipeController.onDraw with the same canvas.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                swipeController!!.onDraw(c)
            }
        })
    }

    /**
     * launchWhenCreated runs the body only while the lifecycle is at least CREATED and suspends it
     * otherwise.
     */
    private fun deleteAbsence(absence: Absence): Job = lifecycleScope.launchWhenCreated {
        if (Timber.treeCount() > 0) Timber.v("should delete absence: $absence")
        val ret = try {
            withContext(Dispatchers.IO) {
                // A missing application or repository manager gives null, which leaves the list
                // unchanged below.
                val application = intranetApplication ?: return@withContext null
                val repositoryManager = application.repositoryManager ?: return@withContext null

                // Deleting is done by resending every field of the absence unchanged apart from
                // the state.
                repositoryManager.sendAbsence(
                    id = absence.id,
                    title = absence.title,
                    absenceTypeId = absence.reasonId,
                    startDateTime = absence.startDateTime,
                    endDateTime = absence.endDateTime,
                    allDay = absence.completeDay,
                    state = AbsenceState.DELETED,
                    comment = absence.comment
                )
            }
        } catch (exception: IOException) {
            if (Timber.treeCount() > 0) Timber.e(exception, "couldn't delete absence")
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    R.string.absence_overview_error_failed_to_delete,
                    Toast.LENGTH_LONG
                ).show()
            }
            // The failure yields false, so after the toast the row stays in the list.
            false
        } catch (exception: UserDeactivatedException) {
            if (Timber.treeCount() > 0) Timber.i(exception, "user deactivated")
            mainActivity?.logout()
            // Returning here skips the list update because the user is being logged out.
            return@launchWhenCreated
        }

        // Only an explicit true removes the row, so both null and the false from a failed request
        // keep the list unchanged. The row is removed by id, as the list may have changed since
        // the swipe.
        if (ret == true) {
            updateRecyclerViewList { removeAll { it.originalObject?.id == absence.id } }
        }
    }
}
