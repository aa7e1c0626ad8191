/*
 * Ties each task state to its icon, tint colour and label resources, and turns state strings into
 * these constants.
 */
package ch.garrenia.zeiterfassung.data

import androidx.annotation.ColorRes
import ch.garrenia.zeiterfassung.R
import java.util.Locale

enum class TaskState(
    val drawableRes: Int,
    @ColorRes val tintColorRes: Int,
    val textRes: Int
) {
    OPEN(
        drawableRes = R.drawable.outline_update_24,
        tintColorRes = R.color.task_overview_open_icon_tint,
        textRes = R.string.task_state_open_text
    ),
    DONE(
        drawableRes = R.drawable.outline_task_alt_24,
        tintColorRes = R.color.task_overview_done_icon_tint,
        textRes = R.string.task_state_done_text
    );

    companion object {
        /**
         * Uppercases with the German locale by default, so "done" gives DONE; valueOf throws
         * IllegalArgumentException for any other name.
         */
        fun parseState(state: String, locale: Locale = Locale.GERMAN) =
            valueOf(state.uppercase(locale))
    }
}
