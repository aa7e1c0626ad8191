package ch.garrenia.zeiterfassung.activities.main.leads.form

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.R

/**
 * This class is never instantiated. It only groups the navigation actions available from
 * LeadsFragment.
 */
class LeadsFragmentDirections private constructor() {
    companion object {
        /**
         * The form destination declares its own action_switchToLeads, which leads to the end screen;
         * it takes the place of the global action of the same id.
         */
        fun actionSwitchToLeads(): NavDirections =
            ActionOnlyNavDirections(R.id.action_switchToLeads)
    }
}
