/*
 * Lists the states an absence can be in. Each state carries the drawable, the tint colour and the
 * content-description string used to show that state in the absence overview.
 */
package ch.garrenia.zeiterfassung.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ch.garrenia.zeiterfassung.R

enum class AbsenceState(@DrawableRes val drawableRes: Int, @ColorRes val tintColorRes: Int, @StringRes val contentDescriptionRes: Int) {
    OPEN(
        R.drawable.outline_update_24,
        R.color.absence_overview_open_icon_tint,
        R.string.absence_overview_element_state_pending
    ),
    ACCEPTED(
        R.drawable.outline_task_alt_24,
        R.color.absence_overview_accepted_icon_tint,
        R.string.absence_overview_element_state_accepted
    ),
    REJECTED(
        R.drawable.outline_unpublished_24,
        R.color.absence_overview_rejected_icon_tint,
        R.string.absence_overview_element_state_rejected
    ),
    DELETED(
        R.drawable.outline_highlight_off_24,
        R.color.absence_overview_deleted_icon_tint,
        R.string.absence_overview_element_state_deleted
    );

    companion object {
        /**
         * Turns the server's lowercase state text into a value. Any text that matches no case,
         * including other letter casing, falls back to OPEN instead of failing.
         */
        fun fromRemoteString(string: String): AbsenceState {
            return when (string) {
                "accepted" -> ACCEPTED
                "rejected" -> REJECTED
                "open" -> OPEN
                "deleted" -> DELETED
                else -> OPEN
            }
        }
    }
}
