/*
 * Lists open quality reports, opens one on tap and offers deletion through a swipe action
 * confirmed in a dialog. onCreateView builds the adapter over the fragment's own
 * qualityReportsList, onViewCreated starts observing the view model's overview reports, and each
 * emission replaces that list wholesale. Taps and delete actions look their row up by position in
 * the same list and are gated by two flags that first open in onResume.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.overview.open

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.quality.overview.OverviewFragment
import ch.garrenia.zeiterfassung.activities.main.quality.overview.QualityOverviewFragment
import ch.garrenia.zeiterfassung.databinding.FragmentQualityReportOverviewOpenBinding
import ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport
import ch.garrenia.zeiterfassung.swipecontroller.RevealType
import ch.garrenia.zeiterfassung.swipecontroller.SwipeController
import ch.garrenia.zeiterfassung.swipecontroller.SwipeControllerActions

import java.util.ArrayList

import timber.log.Timber

class OpenFragment : QualityOverviewFragment() {
    private var binding: FragmentQualityReportOverviewOpenBinding? = null
    private var adapter: OpenAdapter? = null

    private var qualityReportClickable = false
    /**
     * Stays false from a delete action until its dialog is declined, cancelled, or confirmed and
     * answered by the view model, so a second swipe cannot stack another dialog.
     */
    private var deleteClickable = false
    private var swipeController: SwipeController? = null
    /**
     * Shared by reference with OpenAdapter and changed only in showList's posted block, right
     * before notifyDataSetChanged.
     */
    private val qualityReportsList: MutableList<OverviewReport> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentBinding = FragmentQualityReportOverviewOpenBinding.inflate(inflater, container, false)
        val qualityReportListView = fragmentBinding.qualityReportOverviewOpenRecyclerView

        setupRecyclerView(qualityReportListView)

        binding = fragmentBinding
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadList()
    }

    override fun onResume() {
        super.onResume()
        qualityReportClickable = true
        deleteClickable = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        adapter = OpenAdapter(qualityReportsList, object : OpenClickListener {
            override fun onQualityReportClicked(position: Int) {
                // getOrNull drops NO_POSITION (-1) or a position past the current list, so a tap
                // on a stale row does nothing.
                qualityReportsList.getOrNull(position)?.also { qualityReport ->
                    if (qualityReportClickable) {
                        // The flag is cleared only while openQualityReport runs, blocking a click
                        // that arrives re-entrantly during that call.
                        qualityReportClickable = false
                        openQualityReport(qualityReport)
                        qualityReportClickable = true
                    }
                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter

        setupSwipeController(recyclerView)
    }

    private fun setupSwipeController(recyclerView: RecyclerView) {
        val actions = object : SwipeControllerActions {
            override fun onRightClicked(position: Int) {
                Timber.i("delete clicked for entry at position $position")
                qualityReportsList.getOrNull(position)?.also { qualityReport ->
                    if(deleteClickable) {
                        deleteClickable = false
                        deleteQualityReport(qualityReport, position)
                    }
                }
            }
        }
        // the last argument decides which rows may be swiped
        swipeController = SwipeController(actions, RevealType.DELETE, null) { true }

        // swipeController is a nullable var, so it is read into a local before ItemTouchHelper
        // gets it; it was assigned just above.
        val controller = swipeController ?: throw UninitializedPropertyAccessException("swipeController")
        ItemTouchHelper(controller).attachToRecyclerView(recyclerView)

        // ItemDecoration.onDraw runs on every redraw before the rows, giving the controller the
        // list's canvas.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val drawController = swipeController ?: throw UninitializedPropertyAccessException("swipeController")
                drawController.onDraw(c)
            }
        })
    }

    private fun loadList() {
        // A null LiveData means nothing is observed and the list stays empty; observing with
        // viewLifecycleOwner stops delivery once the view is destroyed.
        val reports = qualityReportViewModel.loadOverviewReports()

        reports?.observe(viewLifecycleOwner) { qualityReports ->
            qualityReports?.also {
                showList(qualityReports)
            }
        }
    }

    private fun showList(reports: List<OverviewReport>) {
        binding?.qualityReportOverviewOpenRecyclerView?.also {
            // Clearing, refilling and notifying share one posted block so the adapter learns of
            // the change in the same step; an emission of zero reports empties the list and shows
            // the no-data layout.
            it.post {
                qualityReportsList.clear()
                qualityReportsList.addAll(reports)
                adapter?.notifyDataSetChanged() ?: throw UninitializedPropertyAccessException("adapter")
            }
        }

        binding?.qualityReportOverviewOpenNoDataLayout?.root?.also {
            it.post { it.visibility = if (reports.isEmpty()) View.VISIBLE else View.GONE }
        }
    }

    private fun openQualityReport(qualityReport: OverviewReport) {
        overviewFragment?.openQualityReportClicked(qualityReport)
    }

    private fun deleteQualityReport(qualityReport: OverviewReport, position: Int) {
        val dialogBuilder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.quality_report_overview_delete_dialog_title)
            .setMessage(R.string.quality_report_overview_delete_dialog_message)
            .setPositiveButton(R.string.quality_report_overview_delete_dialog_positive_button_text) { dialog, _ ->
                dialog.dismiss()
                // The flag reopens whatever the result; qualityReportsList is not edited here, so
                // the row changes only when showList receives a new list.
                qualityReportViewModel.deleteReportById(qualityReport.reportId) { result ->
                    if(result) {
                        Timber.i("report deleted successfully.")
                    } else {
                        Timber.w("couldn't delete report.")
                    }
                    deleteClickable = true
                }
            }
            .setNegativeButton(R.string.quality_report_overview_delete_dialog_negative_button_text) { dialog, _ ->
                dialog.dismiss()
                deleteClickable = true
            }
            .setOnCancelListener {
                deleteClickable = true
            }
            .setCancelable(true)

        val dialog = dialogBuilder.create()
        // launchWhenCreated waits until the lifecycle is at least CREATED before showing the
        // dialog.
        lifecycleScope.launchWhenCreated {
            dialog.show()
        }
    }
}
