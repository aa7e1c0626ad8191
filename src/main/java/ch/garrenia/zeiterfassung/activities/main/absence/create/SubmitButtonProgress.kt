package ch.garrenia.zeiterfassung.activities.main.absence.create

import ch.garrenia.zeiterfassung.R

import com.github.razir.progressbutton.ProgressParams

internal typealias SubmitButtonProgress = ProgressParams.() -> Unit
/**
 * Shows the submit label beside a spinner in the primary button colour.
 */
internal val submitButtonProgress: SubmitButtonProgress = {
    progressColorRes = R.color.primary_button_font_color
    buttonTextRes = R.string.absence_create_submit_button_text
}
