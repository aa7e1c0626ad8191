/*
 * Builds a new 24-hour "HH:mm" formatter with the German locale on each call, so 2:05 pm formats
 * as 14:05.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import java.text.SimpleDateFormat
import java.util.Locale

object TimeFormatInitializer : Function0<SimpleDateFormat> {
    override fun invoke(): SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.GERMAN)
}
