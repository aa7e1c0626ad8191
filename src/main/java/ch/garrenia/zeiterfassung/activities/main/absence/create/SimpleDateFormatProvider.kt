/*
 * Hands out a fresh dd.MM.yy German formatter per call, so no SimpleDateFormat, which is not
 * thread-safe, is shared.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.create

import java.text.SimpleDateFormat
import java.util.Locale

// DATE FORMATTING
internal typealias SimpleDateFormatProvider = () -> SimpleDateFormat
internal val simpleDateFormat: SimpleDateFormatProvider = { SimpleDateFormat("dd.MM.yy", Locale.GERMAN) }
