/*
 * Supplies a factory for German formatters showing weekday, day, month and year.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.create

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each call builds a new formatter, so callers never share one instance.
 */
val ExtendedDateFormat = { SimpleDateFormat("EEE' 'd.' 'MMM' 'yyyy", Locale.GERMAN) }
