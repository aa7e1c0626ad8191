package ch.garrenia.zeiterfassung.activities.main.absence.create

import android.widget.Toast
import ch.garrenia.zeiterfassung.R

/**
 * Shows a long toast saying the absence details could not be loaded.
 */
internal class AbsenceDetailsLoadFailure(private val fragment: CreateFragment) {
    fun show() {
        Toast.makeText(
            fragment.context,
            R.string.absence_create_error_failed_to_load_absence_details,
            Toast.LENGTH_LONG).show()
    }
}
