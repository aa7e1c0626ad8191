/*
 * Reduces WorkManager's six WorkInfo states to three display states, each carrying a string
 * resource for its label.
 */
package ch.garrenia.zeiterfassung.data

import androidx.annotation.StringRes
import androidx.work.WorkInfo
import ch.garrenia.zeiterfassung.R

enum class WorkerState(@StringRes val nameRes: Int) {
    ENQUEUED(nameRes = R.string.worker_states_enqueued_text),
    SUCCEEDED(nameRes = R.string.worker_states_succeeded_text),
    FAILED(nameRes = R.string.worker_states_failed_text);

    companion object {
        fun fromWorkInfoState(workInfoState: WorkInfo.State) =
            when (workInfoState) {
                WorkInfo.State.ENQUEUED -> ENQUEUED

                // Running and blocked work has not finished yet, so it is shown as enqueued.
                WorkInfo.State.RUNNING -> ENQUEUED
                WorkInfo.State.BLOCKED -> ENQUEUED
                WorkInfo.State.SUCCEEDED -> SUCCEEDED
                WorkInfo.State.FAILED -> FAILED
                // Cancelled work never completed, so it is shown as failed.
                WorkInfo.State.CANCELLED -> FAILED
            }
    }
}
