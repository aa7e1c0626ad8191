package ch.garrenia.zeiterfassung.activities.main.absence.create

import ch.garrenia.zeiterfassung.R

import com.github.razir.progressbutton.ProgressParams

internal typealias DeleteButtonProgress = ProgressParams.() -> Unit
/**
 * Shows the delete label beside a spinner in the secondary button colour.
 */
internal val deleteButtonProgress: DeleteButtonProgress = {
    progressColorRes = R.color.secondary_button_font_color
    buttonTextRes = R.string.absence_create_delete_button_text
}
