/*
 * Holds one worker scan ready for display: text, formatted time, string resource ids and a View
 * visibility constant.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR.states

import androidx.annotation.StringRes

data class WorkerStateElement(
    val qrText: String,
    val scannedDateString: String,
    @StringRes val isStartScan: Int,
    @StringRes val state: Int,
    val failureVisibility: Int,
    val failureDescription: String
)
