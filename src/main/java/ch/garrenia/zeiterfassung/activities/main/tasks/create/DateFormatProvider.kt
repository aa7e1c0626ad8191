/*
 * Returns a new SimpleDateFormat for day.month.year in German locale on every call, so no instance
 * is shared between callers.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import java.text.SimpleDateFormat
import java.util.Locale

internal object DateFormatProvider : () -> SimpleDateFormat {

    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
    }
}
