/*
 * Moves the error screen's one argument, surveyId, into and out of a Bundle under the key
 * "surveyId", using -1 when no id was given.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.questions.error

import android.os.Bundle
import androidx.navigation.NavArgs

data class ErrorFragmentArgs(
    val surveyId: Long = -1
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("surveyId", this.surveyId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ErrorFragmentArgs {
            // Sets the bundle's class loader to this class's own loader before reading from it.
            bundle.classLoader = ErrorFragmentArgs::class.java.classLoader
            val __surveyId : Long
            // The key check matters because getLong yields 0 for a missing key, and ErrorFragment
            // would load 0 as a real id instead of seeing -1.
            if (bundle.containsKey("surveyId")) {
                __surveyId = bundle.getLong("surveyId")
            } else {
                __surveyId = -1
            }
            return ErrorFragmentArgs(__surveyId)
        }
    }
}
