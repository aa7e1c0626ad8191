/*
 * Returns the single navigation action from this screen: R.id.action_createLead, which carries no
 * arguments.
 */
package ch.garrenia.zeiterfassung.activities.main.leads.start

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.R

class StartFragmentDirections private constructor() {
    companion object {
        fun actionCreateLead(): NavDirections =
            ActionOnlyNavDirections(R.id.action_createLead)
    }
}
