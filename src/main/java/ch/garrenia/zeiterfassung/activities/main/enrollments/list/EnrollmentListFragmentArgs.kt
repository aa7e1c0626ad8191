/*
 * Holds the one navigation argument, enrollmentId, and converts it to and from a Bundle under that
 * key, with -1 standing for "no enrollment".
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.list

import android.os.Bundle
import androidx.navigation.NavArgs

data class EnrollmentListFragmentArgs(
    val enrollmentId: Long = -1
) : NavArgs {
    @Suppress("CanBeVal", "LocalVariableName")
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        __outBundle.putLong("enrollmentId", this.enrollmentId)
        return __outBundle
    }
    companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): EnrollmentListFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            __bundle.setClassLoader(EnrollmentListFragmentArgs::class.java.classLoader)
            val __enrollmentId : Long
            // A missing key falls back to -1, the same as the constructor default, so an empty
            // bundle behaves like a plain launch.
            if (__bundle.containsKey("enrollmentId")) {
                __enrollmentId = __bundle.getLong("enrollmentId")
            } else {
                __enrollmentId = -1
            }
            return EnrollmentListFragmentArgs(__enrollmentId)
        }
    }
}
