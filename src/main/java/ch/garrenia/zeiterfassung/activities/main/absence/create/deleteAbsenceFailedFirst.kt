package ch.garrenia.zeiterfassung.activities.main.absence.create

import android.widget.Toast
import ch.garrenia.zeiterfassung.R
import com.github.razir.progressbutton.hideProgress

/**
 * Re-enables the delete button and restores its label so the user can retry; binding may be null
 * once the view is gone.
 */
internal fun CreateFragment.deleteAbsenceFailedFirst() {
    Toast.makeText(context, R.string.absence_create_error_cant_delete_absence, Toast.LENGTH_LONG).show()
    binding?.absenceCreateDeleteButton?.isEnabled = true
    binding?.absenceCreateDeleteButton?.hideProgress(R.string.absence_create_delete_button_text)
}
