package ch.garrenia.zeiterfassung.activities.main.absence.create

import android.widget.Toast
import ch.garrenia.zeiterfassung.R
import com.github.razir.progressbutton.hideProgress

internal class AbsenceSendFailureAlt(private val fragment: CreateFragment) {
    fun show() {
        Toast.makeText(
            fragment.context,
            R.string.absence_create_error_cant_send_absence_data,
            Toast.LENGTH_LONG
        ).show()
        // Re-enables submit and swaps its progress indicator back to the label, so the user can
        // send again.
        this.fragment.binding?.absenceCreateSubmitButton?.setEnabled(true)
        this.fragment.binding?.absenceCreateSubmitButton?.hideProgress(R.string.absence_create_submit_button_text)
    }
}
