package ch.garrenia.zeiterfassung.activities.main.absence.create

import android.widget.Toast
import ch.garrenia.zeiterfassung.R

/**
 * Only shows a toast here, because no button state is changed while loading.
 */
internal fun CreateFragment.loadAbsenceFailedFirst() {
    Toast.makeText(context, R.string.absence_create_error_failed_to_load_absence_details, Toast.LENGTH_LONG).show()
}
