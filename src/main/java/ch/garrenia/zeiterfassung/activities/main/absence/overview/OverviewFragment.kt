/*
 * Shows the absence overview: a tab pager labelled pending, accepted and rejected, a vacation
 * balance, and a button that opens the screen for a new absence. The balance lives in one field.
 * onCreate seeds it from the locally stored user, and a remote load on the IO dispatcher replaces
 * it. updateVacationBalance paints it only when a binding exists, so it runs again after view
 * creation and after the refresh. When the arguments carry a non-negative absence id, the view
 * setup is skipped and the fragment navigates straight to that absence.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.databinding.FragmentAbsenceOverviewBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException
import java.math.BigDecimal

class OverviewFragment : MainActivityFragment() {

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it is null whenever no view
     * exists; the other methods check it for null before use.
     */
    private var binding: FragmentAbsenceOverviewBinding? = null

    private var pagerAdapter: OverviewPagerAdapter? = null

    /**
     * Null means no balance is known, which hides the whole balance group.
     */
    private var vacationBalance: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Show the locally stored balance first, if there is one.
        vacationBalance = intranetApplication?.repositoryManager?.loadUserLocal()?.vacationBalance
        // The binding is still null here, so this call returns at once; the balance is painted
        // later in onViewCreated.
        updateVacationBalance()
        // Fetch a fresh balance from the backend in the background.
        refreshUserSilently()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAbsenceOverviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning here leaves the pager, FAB and balance unset, since the fragment is already
        // navigating to the absence.
        if (checkForNotificationStart()) {
            return
        }

        binding?.let {
            setupViewPager(it.absenceOverviewViewPager, it.absenceOverviewTabLayout)
            setupFAB(it.absenceOverviewFab)
        }

        // Paint the current balance now that the views exist.
        updateVacationBalance()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the FAB that the click handler disabled, once the user returns to this
        // screen.
        binding?.absenceOverviewFab?.isEnabled = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun checkForNotificationStart(): Boolean {
        val arguments = arguments ?: return false

        val absenceId = OverviewFragmentArgs.fromBundle(arguments).absenceId

        // Any negative id, including the default -1, means there is no absence to open.
        if (absenceId < 0) return false

        // Clear the argument so the absence isn't opened again when the fragment is recreated
        arguments.putLong("absenceId", -1)

        findNavController().navigate(OverviewFragmentDirections.actionOpenAbsence(absenceId))

        return true
    }

    private fun updateVacationBalance() {
        val b = binding ?: return
        b.absenceOverviewVacationBalanceGroup.visibility =
            if (vacationBalance == null) View.GONE else View.VISIBLE
        vacationBalance?.let { value ->
            // Format via BigDecimal to print the float's shortest decimal form without exponent.
            val formatted = BigDecimal(value.toString()).toPlainString()
            b.absenceOverviewVacationBalanceNumber.text =
                getString(R.string.absence_overview_vacation_balance_template, formatted)
        }
    }

    /**
     * The remote load runs on the IO dispatcher, and launchWhenCreated suspends the block while
     * the lifecycle is below CREATED. On IO or state errors the failure is logged and the local
     * balance stays; a deactivated user is logged out.
     */
    private fun refreshUserSilently() = lifecycleScope.launchWhenCreated {
        val updated = try {
            withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.loadUserRemote()
            }
        } catch (e: IOException) {
            Timber.i(e, "Failed to refresh user.")
            return@launchWhenCreated
        } catch (e: IllegalStateException) {
            Timber.i(e, "Failed to refresh user.")
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return@launchWhenCreated
        }

        // A null result, including when the application or repository manager is absent, is
        // treated like a failed load.
        if (updated == null) {
            Timber.i("Failed to refresh user.")
            return@launchWhenCreated
        }

        vacationBalance = updated.vacationBalance
        updateVacationBalance()

        mainActivity?.updateLoggedInVisibilities()
    }

    private fun setupFAB(fab: FloatingActionButton) = fab.setOnClickListener {
        Timber.v("FAB clicked")

        // Disabled before navigating so a second tap cannot navigate twice; onResume enables it
        // again.
        fab.isEnabled = false

        findNavController().navigate(
            OverviewFragmentDirections.actionCreateNewAbsence()
        )
    }

    private fun setupViewPager(viewPager: ViewPager2, tabLayout: TabLayout) {
        pagerAdapter = OverviewPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.isUserInputEnabled = false

        setupTabLayout(tabLayout, viewPager)
    }

    private fun setupTabLayout(tabLayout: TabLayout, viewPager: ViewPager2) = TabLayoutMediator(
        tabLayout,
        viewPager
    ) { tab, position ->
        tab.text = when (position) {
            0 -> getString(R.string.absence_overview_element_state_pending)
            1 -> getString(R.string.absence_overview_element_state_accepted)
            2 -> getString(R.string.absence_overview_element_state_rejected)
            else -> getString(R.string.absence_overview_element_state_pending)
        }
    }.attach()
}
