package ch.garrenia.zeiterfassung.activities.main.absence.create

import android.widget.Toast

import ch.garrenia.zeiterfassung.R

import com.github.razir.progressbutton.hideProgress

/**
 * Re-enables submit and restores its label for a retry; returns null without a binding.
 */
internal fun CreateFragment.sendAbsenceError(): Unit? {
    Toast.makeText(context, R.string.absence_create_error_cant_send_absence_data, Toast.LENGTH_LONG).show()

    binding?.absenceCreateSubmitButton?.isEnabled = true
    return binding?.absenceCreateSubmitButton?.hideProgress(R.string.absence_create_submit_button_text)
}
