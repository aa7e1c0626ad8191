/*
 * Moves the jobId navigation argument into and out of a Bundle under the key "jobId"; toBundle and
 * fromBundle are inverses, and a missing key reads back as -1.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.jobList

import android.os.Bundle

import androidx.navigation.NavArgs

data class JobListFragmentArgs(
    val jobId: Long = -1
) : NavArgs {
    @Suppress("CanBeVal", "LocalVariableName")
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putLong("jobId", this.jobId)
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): JobListFragmentArgs {
            bundle.setClassLoader(JobListFragmentArgs::class.java.classLoader)
            val __jobId : Long
            // Checked first because getLong on a missing key returns 0, not the -1 default.
            if (bundle.containsKey("jobId")) {
                __jobId = bundle.getLong("jobId")
            } else {
                __jobId = -1
            }
            return JobListFragmentArgs(__jobId)
        }
    }
}
