/*
 * Fills in the ProgressParams it is given: the progress color comes from the primary button font
 * color and the button text from the send label.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import ch.garrenia.zeiterfassung.R
import com.github.razir.progressbutton.ProgressParams

private object SendButtonProgressConfigurer : Function1<ProgressParams, Unit> {
    override fun invoke(progress: ProgressParams) {
        progress.progressColorRes = R.color.primary_button_font_color
        progress.buttonTextRes = R.string.task_form_send_button_text
    }
}
