/*
 * Shows the quality report overview as a tabbed pager, plus a floating button that opens report
 * creation. onCreateView inflates the binding and wires up the pager, the tabs and the button.
 * onViewCreated gives the application's moshi, date format and repository manager to the shared
 * qualityReportViewModel, clears any earlier customer, report and task selection, then updates the
 * templates. Clicking a report stores its id in the view model before navigating, so the next
 * screen reads the selection from there. The button disables itself when clicked, and onResume
 * enables it again.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.quality.QualityReportFragment
import ch.garrenia.zeiterfassung.databinding.FragmentQualityReportOverviewBinding
import ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import timber.log.Timber

class OverviewFragment : QualityReportFragment() {

    /**
     * Set only while the view exists and cleared in onDestroyView, so the fragment does not hold
     * on to an old view hierarchy.
     */
    private var _binding: FragmentQualityReportOverviewBinding? = null
    // only valid between onCreateView and onDestroyView
    private val binding get() = _binding!!
    private var pagerAdapter: OverviewPagerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentQualityReportOverviewBinding.inflate(inflater, container, false)

        val tabLayout = binding.qualityReportOverviewTabLayout
        val viewPager: ViewPager2 = binding.qualityReportOverviewViewPager
        setupViewPager(viewPager, tabLayout)

        val fab = binding.qualityReportOverviewFab
        setupFab(fab)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainActivity?.setActionBarVisibility(isVisible = true)

        // set view model
        qualityReportViewModel.let {
            it.moshi = intranetApplication?.moshi
            it.defaultDateFormat = intranetApplication?.sendDateFormat
            it.repositoryManager = intranetApplication?.repositoryManager
            // Clears the selections left from an earlier visit, so the overview starts with no
            // customer, report or task chosen.
            it.selectedCustomerId.value = null
            it.selectedReport.value = null
            it.selectedReportTasks.value = null
            it.selectedReportTask.value = null
            it.updateTemplates()
        }
    }

    override fun onResume() {
        super.onResume()
        mainActivity?.setLoadingScreenVisibility(false)
        // Re-enables the button that its own click listener disabled, so it can be tapped again
        // after returning to this screen.
        _binding?.qualityReportOverviewFab?.isEnabled = true
    }

    override fun onDestroyView() {
        // Cleared before super, so any later use of binding throws instead of touching a destroyed
        // view.
        _binding = null

        super.onDestroyView()
    }

    fun openQualityReportClicked(qualityReport: OverviewReport) {
        // Logs only when at least one Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.v("overview Report clicked.")
        }
        // The report is selected in the shared view model before navigating, and the action
        // carries no id, so this order is needed for the report screen to find its data.
        qualityReportViewModel.loadSelectedReport(qualityReport.reportId)

        findNavController().navigate(OverviewFragmentDirections.actionOpenReport())
    }

    private fun setupViewPager(viewPager: ViewPager2, tabLayout: TabLayout) {
        pagerAdapter = OverviewPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        // Swiping is turned off, so pages change only when a tab is selected through the mediator.
        viewPager.isUserInputEnabled = false

        setupTabLayout(tabLayout, viewPager)
    }

    private fun setupTabLayout(tabLayout: TabLayout, viewPager: ViewPager2) {
        // Position 0 gets the open title and position 1 the closed title, and any other position
        // falls back to the open title; attach() creates one tab for each item of the adapter.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when(position) {
                0 -> getString(R.string.quality_report_overview_open_title_text)
                1 -> getString(R.string.quality_report_overview_closed_title_text)
                else -> getString(R.string.quality_report_overview_open_title_text)
            }
        }.attach()
    }

    private fun setupFab(fab: FloatingActionButton) {
        fab.setOnClickListener { _ ->
            if (!fab.isEnabled)
                return@setOnClickListener
            fab.isEnabled = false
            // show quality report creation page
            val action = OverviewFragmentDirections.actionAddReport()
            findNavController().navigate(action)
        }
    }
}
