/*
 * Converts the error screen's single enrollmentId argument to and from a Bundle under the key
 * "enrollmentId", falling back to -1 when the key is absent.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.error

import android.os.Bundle
import androidx.navigation.NavArgs

data class ErrorFragmentArgs(val enrollmentId: Long = -1) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("enrollmentId", this.enrollmentId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ErrorFragmentArgs {
            bundle.classLoader = ErrorFragmentArgs::class.java.classLoader
            val __enrollmentId : Long
            // getLong would give 0 for a missing key, so the key is checked first to keep the -1
            // default.
            if (bundle.containsKey("enrollmentId")) {
                __enrollmentId = bundle.getLong("enrollmentId")
            } else {
                __enrollmentId = -1
            }
            return ErrorFragmentArgs(__enrollmentId)
        }
    }
}
