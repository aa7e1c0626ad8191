/*
 * Forwards a Moshi JsonDataException to the fragment's sendFailed as an extension call.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import com.squareup.moshi.JsonDataException

private fun TaskFormFragment.reportJsonFailure(e: JsonDataException) = sendFailed(e)
