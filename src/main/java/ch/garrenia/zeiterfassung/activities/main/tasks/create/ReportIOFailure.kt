/*
 * Forwards an IOException to the fragment's sendFailed as an extension call.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import java.io.IOException

private fun TaskFormFragment.reportIOFailure(e: IOException) = sendFailed(e)
