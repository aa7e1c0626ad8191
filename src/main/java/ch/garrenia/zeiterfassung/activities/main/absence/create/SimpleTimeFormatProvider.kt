/*
 * Hands out a fresh 24-hour HH:mm formatter per call, e.g. 14:05, never a shared instance.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.create

import java.text.SimpleDateFormat
import java.util.Locale

internal typealias SimpleTimeFormatProvider = () -> SimpleDateFormat
internal val simpleTimeFormat: SimpleTimeFormatProvider = { SimpleDateFormat("HH:mm", Locale.GERMAN) }
