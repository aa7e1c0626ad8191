package ch.garrenia.zeiterfassung.activities.main.damageReport.form

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.R

/**
 * This class is never instantiated. It only groups the navigation actions available from
 * FormFragment.
 */
class FormFragmentDirections private constructor() {
    companion object {
        /**
         * This action takes no arguments, so a plain ActionOnlyNavDirections is enough.
         */
        fun actionSendDamageReport(): NavDirections =
            ActionOnlyNavDirections(R.id.action_sendDamageReport)
    }
}
