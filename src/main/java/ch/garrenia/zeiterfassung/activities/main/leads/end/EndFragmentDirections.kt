package ch.garrenia.zeiterfassung.activities.main.leads.end

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphDirections

/**
 * This class is never instantiated. It only groups the navigation actions available from
 * EndFragment.
 */
class EndFragmentDirections private constructor() {
    companion object {
        fun actionSwitchToLeads(): NavDirections =
            MainNavGraphDirections.actionSwitchToLeads()
    }
}
